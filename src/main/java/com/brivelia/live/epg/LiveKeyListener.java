/*
 * Handles keys on the cells of a grid whose views carry their integer index as a tag. Left on a
 * cell whose index is a multiple of four, or up on a cell below four, sends focus back to the
 * selected type row.
 */
package com.brivelia.live.epg;

import android.view.KeyEvent;
import android.view.View;

import com.brivelia.dev.common.util.LogUtil;

final class LiveKeyListener implements View.OnKeyListener {

    private final LiveEpgPanel page;

    LiveKeyListener(LiveEpgPanel page) {
        this.page = page;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN)
            return false;
        // Each view given this listener must carry an Integer tag for the unboxing to succeed.
        int cell = (Integer) v.getTag();
        LogUtil.i("===================g");
        // leaving the grid through its left column or top row returns focus to the type list
        if (((KeyEvent.KEYCODE_DPAD_LEFT == keyCode) && (cell % 4 == 0)) || ((KeyEvent.KEYCODE_DPAD_UP == keyCode) && (cell < 4))) {
            LiveEpgPanel.requestChildFocus(page.typeListView, page.typeAdapter.getSelectedPosition());
            return true;
        }
        return false;
    }
}
