/*
 * Removes itself from the option list's tree observer at the next global layout, so it runs once.
 */
package com.brivelia.player.controller;

import android.view.ViewTreeObserver;

/**
 * ScrollToSelectedListener registers this one after its own scroll.
 */
final class RemoveLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final ScrollToSelectedListener listener;

  RemoveLayoutListener(ScrollToSelectedListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onGlobalLayout() {
    listener.panel.optionList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
  }
}
