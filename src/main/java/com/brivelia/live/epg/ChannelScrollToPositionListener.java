/*
 * Detaches itself on the channel list's next layout, scrolls the row at position to listHeight
 * pixels from the top, then queues FocusRestoreLayoutListener. That listener reads focusChannel
 * once the scroll has been laid out.
 */
package com.brivelia.live.epg;

import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewTreeObserver;

final class ChannelScrollToPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final LiveEpgPanel page;
    final int position;
    final boolean focusChannel;

    ChannelScrollToPositionListener(LiveEpgPanel page, int position, boolean focusChannel) {
        this.page = page;
        this.position = position;
        this.focusChannel = focusChannel;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first makes this a one-shot; otherwise every later layout of the list
        // would scroll again.
        page.channelListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        LinearLayoutManager layoutManager = (LinearLayoutManager) page.channelListView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(position, page.listHeight);
        page.channelListView.getViewTreeObserver().addOnGlobalLayoutListener(new FocusRestoreLayoutListener(this));
    }
}
