/*
 * Passes every touch event to the menu's gestureDetector and returns its result, so a touch is
 * consumed only when the detector reports it as handled.
 */
package com.brivelia.player.controller;

import android.view.MotionEvent;
import android.view.View;

final class TouchListener implements View.OnTouchListener {
    final PlayerMenu menu;

    TouchListener(PlayerMenu menu) {
      this.menu = menu;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
      return menu.gestureDetector.onTouchEvent(event);
    }
}
