/*
 * Turns vertical flings into D-pad key-down events sent to PlayerMenu's static wheel, so a swipe
 * moves the wheel like a remote key.
 */
package com.brivelia.player.controller;

import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

final class FlingListener extends GestureDetector.SimpleOnGestureListener {
  final PlayerMenu menu;

  FlingListener(PlayerMenu menu) {
    super();
    this.menu = menu;
  }

  @Override
  public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    float upDistance = e1.getY() - e2.getY();
    // upDistance is start Y minus end Y. A swipe up of 20 px or more sends DPAD_DOWN, a swipe down
    // of 20 px or more sends DPAD_UP, and a shorter fling sends nothing but is still reported as
    // handled.
    if (upDistance >= 20) {
      KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 0);
      PlayerMenu.wheel.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, event);
    } else if (upDistance <= -20) {
      KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 0);
      PlayerMenu.wheel.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, event);
    }
    return true;
  }
}
