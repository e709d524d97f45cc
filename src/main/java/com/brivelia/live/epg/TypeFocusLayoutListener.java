/*
 * Used when the left key reopens a hidden type column. It waits one layout so the type rows exist,
 * detaches, then focuses the selected type row.
 */
package com.brivelia.live.epg;

import android.view.ViewTreeObserver;

final class TypeFocusLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final LiveChannelListener listener;

    TypeFocusLayoutListener(LiveChannelListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        listener.page.typeListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        LiveEpgPanel.requestChildFocus(listener.page.typeListView, listener.page.typeAdapter.getSelectedPosition());
    }
}
