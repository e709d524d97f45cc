package com.brivelia.live.epg;

import android.animation.Animator;
import android.view.View;

/**
 * CM: the date and program columns have slid in over the type column; the left arrow now leads
 * back to the types.
 */
final class EpgShowAnimatorListener implements Animator.AnimatorListener {

    private final LiveEpgPanel page;

    EpgShowAnimatorListener(LiveEpgPanel page) {
        this.page = page;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        page.leftArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
