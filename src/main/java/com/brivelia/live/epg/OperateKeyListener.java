package com.brivelia.live.epg;

import android.view.KeyEvent;
import android.view.View;

/**
 * From the operate button: Left goes back to the type list, Down to the selected channel when the
 * column has rows. Up and Right stay on the button.
 */
final class OperateKeyListener implements View.OnKeyListener {

    private final LiveEpgPanel page;

    OperateKeyListener(LiveEpgPanel page) {
        this.page = page;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                LiveEpgPanel.requestChildFocus(page.typeListView, page.typeAdapter.getSelectedIndex());
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (page.channelListView.getChildCount() > 0) {
                    page.operateLayout.setFocusable(false);
                    LiveEpgPanel.requestChildFocus(page.channelListView, page.channelAdapter.getSelectedIndex());
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return true;
            default:
                return false;
        }
    }
}
