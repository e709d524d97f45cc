/*
 * Second stage after ChannelScrollToPositionListener. Once the scrolled channel list is laid out,
 * its rows may take focus again, and the selected row is optionally focused and marked. The type,
 * EPG and date lists then reopen to focus, and the panel's notifying flag is cleared.
 */
package com.brivelia.live.epg;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.brivelia.live.db.LiveChannel;

final class FocusRestoreLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final ChannelScrollToPositionListener parent;

    FocusRestoreLayoutListener(ChannelScrollToPositionListener parent) {
        this.parent = parent;
    }

    @Override
    public void onGlobalLayout() {
        parent.page.channelListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // Set before requestChildFocus below, so the selected row is allowed to take focus.
        parent.page.channelListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // focusChannel decides whether the selected channel row is focused and marked selected.
        if (parent.focusChannel) {
            int position = parent.page.channelAdapter.getSelectedPosition();
            View view = LiveEpgPanel.requestChildFocus(parent.page.channelListView, position);
            LiveChannel channel = parent.page.channelAdapter.getItem(position);
            // The view returned by requestChildFocus and the adapter's item at the same position
            // are passed together, so the marked view and channel match.
            LiveEpgPanel.selectChannelView(parent.page, view, channel);
        }
        // If either list is missing, the other lists keep their focusability and notifying stays
        // true.
        if (parent.page.typeListView == null || parent.page.channelListView == null)
            return;
        parent.page.typeListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        parent.page.epgListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        parent.page.dateListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Clearing notifying ends the refresh that LiveChannelListener marked by setting it true
        // on type or date selection.
        parent.page.notifying = false;
    }
}
