/*
 * Forwards a settings row's key events to the holder's itemCallback and returns its result, so
 * true consumes the key. The position can be -1 (RecyclerView.NO_POSITION) for a row being
 * removed.
 */
package com.brivelia.player.controller;

import android.view.KeyEvent;
import android.view.View;

final class ItemKeyListener implements View.OnKeyListener {
  final SettingsPanel.SettingViewHolder holder;
  final SettingsPanel panel;

  ItemKeyListener(SettingsPanel.SettingViewHolder holder, SettingsPanel panel) {
    this.holder = holder;
    this.panel = panel;
  }

  @Override
  public final boolean onKey(View v, int keyCode, KeyEvent event) {
    return this.holder.itemCallback.onItemKey(this.holder, this.holder.getAdapterPosition(), event);
  }
}
