/*
 * Custom focus search for a RecyclerView. Focus stays on the current row at the list's first or
 * last item, when no next view was found, or when the next row lies outside the list. Otherwise it
 * scrolls the list so the next row stays between hintHeight and five hintHeights from the top.
 */
package com.brivelia.live.epg;

import android.view.View;

import com.brivelia.dev.common.widget.RecyclerView;

final class LiveFocusManager extends RecyclerView.FocusManager {

    private final LiveEpgPanel page;

    LiveFocusManager(LiveEpgPanel page) {
        this.page = page;
    }

    @Override
    public View focusSearch(android.support.v7.widget.RecyclerView parent, View focusedView, View view, int direction) {
        if (direction == View.FOCUS_UP && parent.getChildAdapterPosition(focusedView) == 0)
            return focusedView;
        if (view == null)
            return focusedView;
        if (direction == View.FOCUS_DOWN) {
            int position = parent.getChildAdapterPosition(focusedView);
            int count = parent.getAdapter().getItemCount();
            if (position == count - 1)
                return focusedView;

            // A next row that extends below the list's height is refused, and focus stays put.
            if (view.getBottom() > parent.getHeight())
                return focusedView;
            // Example: with hintHeight 60 the lower limit is 300. A next row whose bottom is 340
            // scrolls the list by 40 before focus moves to it.
            if (view.getBottom() >= page.hintHeight * 5) {
                parent.smoothScrollBy(0, view.getBottom() - page.hintHeight * 5);
            }
        } else if (direction == View.FOCUS_UP) {
            if (view.getTop() < 0)
                return focusedView;
            // Moving up into a row whose top lies within the first hintHeight pixels scrolls back
            // by one hintHeight.
            if (view.getTop() < page.hintHeight) {
                parent.smoothScrollBy(0, -page.hintHeight);
            }
        }
        return view;
    }
}
