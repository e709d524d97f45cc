package com.brivelia.live.epg;

import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewTreeObserver;

/**
 * Two layout passes, as for the channels: the first scrolls the program list so the selected row
 * sits listHeight px from the top, the next focuses it unless the date column holds the focus or
 * the list was refreshed for a channel the user is moving through, and ends the refresh.
 */
final class EpgPositionLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Set by EpgFetchTask while it refreshes the list: the focus stays in the channel column.
     */
    static boolean keepFocus = false;

    private final LiveEpgPanel page;
    private final int position;
    private final boolean focus = !keepFocus;
    private boolean scrolled = false;

    EpgPositionLayoutListener(LiveEpgPanel page, int position) {
        this.page = page;
        this.position = position;
    }

    @Override
    public void onGlobalLayout() {
        if (!scrolled) {
            scrolled = true;
            LinearLayoutManager layoutManager = (LinearLayoutManager) page.epgListView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(position, page.listHeight);
            return;
        }
        page.epgListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (focus && !page.dateListView.hasFocus()) {
            LiveEpgPanel.requestChildFocus(page.epgListView, position);
        }
        page.notifying = false;
    }
}
