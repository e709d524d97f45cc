/*
 * First of two one-shot layout steps for the type list. It scrolls the row at position to
 * listHeight pixels from the top. TypeSelectLayoutListener then marks that row selected after the
 * scroll is laid out.
 */
package com.brivelia.live.epg;

import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewTreeObserver;

final class TypePositionLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final LiveEpgPanel page;
    final int position;

    TypePositionLayoutListener(LiveEpgPanel page, int position) {
        this.page = page;
        this.position = position;
    }

    @Override
    public void onGlobalLayout() {
        page.typeListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        LinearLayoutManager layoutManager = (LinearLayoutManager) page.typeListView.getLayoutManager();
        // Position -1 stops after detaching, with no scroll and no selection.
        if (position == -1)
            return;
        layoutManager.scrollToPositionWithOffset(position, page.listHeight);
        page.typeListView.getViewTreeObserver().addOnGlobalLayoutListener(new TypeSelectLayoutListener(this, layoutManager));
    }
}
