package com.brivelia.live.epg;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * After the date list is laid out: marks the selected day and, when the column has just been
 * opened (dateHidden), focuses it. Ends the refresh.
 */
final class DatePositionLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final LiveEpgPanel page;
    private final int position;

    DatePositionLayoutListener(LiveEpgPanel page, int position) {
        this.page = page;
        this.position = position;
    }

    @Override
    public void onGlobalLayout() {
        page.dateListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        page.dateListView.scrollToPosition(position);
        View view = page.dateListView.getLayoutManager().findViewByPosition(position);
        page.dateAdapter.selectView(view);
        if (page.dateHidden) {
            page.dateHidden = false;
            LiveEpgPanel.requestChildFocus(page.dateListView, position);
        }
        page.notifying = false;
    }
}
