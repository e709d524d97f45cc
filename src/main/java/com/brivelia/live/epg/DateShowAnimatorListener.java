package com.brivelia.live.epg;

import android.animation.Animator;

/**
 * Non-CM: once the columns have slid left, the date column lists the seven days with the day of
 * the selected programme chosen; DatePositionLayoutListener then focuses it.
 */
final class DateShowAnimatorListener implements Animator.AnimatorListener {

    private final LiveEpgPanel page;

    DateShowAnimatorListener(LiveEpgPanel page) {
        this.page = page;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        page.notifyDates(page.getCurrentEpg());
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
