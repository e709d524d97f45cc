/*
 * Does the same one-shot step as EpgFocusLayoutListener but holds the panel directly. On the EPG
 * list's next layout it detaches, focuses the selected EPG row and hides tempFocusView.
 */
package com.brivelia.live.epg;

import android.view.View;
import android.view.ViewTreeObserver;

final class EpgLayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final LiveEpgPanel page;

    EpgLayoutReadyListener(LiveEpgPanel page) {
        this.page = page;
    }

    @Override
    public void onGlobalLayout() {
        page.epgListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        LiveEpgPanel.requestChildFocus(page.epgListView, page.epgAdapter.getSelectedPosition());
        page.tempFocusView.setVisibility(View.GONE);
    }
}
