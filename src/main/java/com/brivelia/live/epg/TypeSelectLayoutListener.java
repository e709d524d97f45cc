/*
 * Second step after TypePositionLayoutListener. Once the scrolled type list is laid out, it
 * detaches and hands the view now at the stored position to the adapter as the selected view.
 */
package com.brivelia.live.epg;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewTreeObserver;

final class TypeSelectLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final TypePositionLayoutListener parent;
    private final LinearLayoutManager layoutManager;

    TypeSelectLayoutListener(TypePositionLayoutListener parent, LinearLayoutManager manager) {
        this.parent = parent;
        layoutManager = manager;
    }

    @Override
    public void onGlobalLayout() {
        parent.page.typeListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // findViewByPosition returns null when that row is not laid out, and the value goes to
        // setSelectedView unchanged.
        View view = layoutManager.findViewByPosition(parent.position);
        parent.page.typeAdapter.setSelectedView(view);
    }
}
