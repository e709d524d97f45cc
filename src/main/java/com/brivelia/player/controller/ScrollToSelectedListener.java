/*
 * One-shot layout listener that scrolls the option list to the option state's selected row once
 * the list has laid out. It removes itself first so that its own scroll cannot trigger it again.
 */
package com.brivelia.player.controller;

import android.view.ViewTreeObserver;

import com.brivelia.dev.common.util.LogUtil;

final class ScrollToSelectedListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final SettingsPanel panel;

  ScrollToSelectedListener(SettingsPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void onGlobalLayout() {
    panel.optionList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    LogUtil.i( " pos -> " + panel.optionState.selected);
    panel.optionList.getLayoutManager().scrollToPosition(panel.optionState.selected);
    panel.optionList.getViewTreeObserver().addOnGlobalLayoutListener(new RemoveLayoutListener(this));
  }
}
