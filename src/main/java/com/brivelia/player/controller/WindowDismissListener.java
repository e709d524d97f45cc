/*
 * Cancels the manager's pending hide each time the popup window it is set on is dismissed.
 */
package com.brivelia.player.controller;

import android.widget.PopupWindow;

/**
 * A dismissed window leaves no hide pending.
 */
final class WindowDismissListener implements PopupWindow.OnDismissListener {
    final ControllerManager manager;

    WindowDismissListener(ControllerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDismiss() {
        manager.cancelHide();
    }
}
