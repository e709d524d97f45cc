/*
 * Drives the switch from the type column to the program layout. At start, the type layout turns
 * invisible and the program layout visible. At end, the left arrow shows and
 * EpgFirstLayoutListener waits for the program layout's next layout, where reverse decides whether
 * EPG loads.
 */
package com.brivelia.live.epg;

import android.animation.Animator;
import android.view.View;

final class ViewSwitchAnimatorListener implements Animator.AnimatorListener {

    final LiveEpgPanel page;
    final boolean reverse;

    ViewSwitchAnimatorListener(LiveEpgPanel page, boolean reverse) {
        this.page = page;
        this.reverse = reverse;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // INVISIBLE, unlike GONE, keeps the type column's space in the layout.
        page.typeLayout.setVisibility(View.INVISIBLE);
        page.programLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        page.leftArrow.setVisibility(View.VISIBLE);
        page.programLayout.getViewTreeObserver().addOnGlobalLayoutListener(new EpgFirstLayoutListener(this));
    }

    /**
     * Nothing happens here. Animator still calls onAnimationEnd after a cancel, so the layout
     * listener is added either way.
     */
    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
