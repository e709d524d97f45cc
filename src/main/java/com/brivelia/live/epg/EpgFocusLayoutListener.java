/*
 * Runs once after the EPG rows rebind following a successful EPG change in LiveChannelListener.
 * Focus returns to the selected EPG row, then the temporary focus holder is hidden.
 */
package com.brivelia.live.epg;

import android.view.View;
import android.view.ViewTreeObserver;

final class EpgFocusLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final LiveChannelListener listener;

    EpgFocusLayoutListener(LiveChannelListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        listener.page.epgListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        LiveEpgPanel.requestChildFocus(listener.page.epgListView, listener.page.epgAdapter.getSelectedPosition());
        // It is hidden only after the row has asked for focus, so focus is not left on a view that
        // is disappearing.
        listener.page.tempFocusView.setVisibility(View.GONE);
    }
}
