package com.brivelia.player.controller;

import android.view.View;

/**
 * Forwards a settings row's focus changes to the holder's itemCallback. The adapter position is
 * read when the change happens and can be -1 (RecyclerView.NO_POSITION) for a row being removed.
 */
final class ItemFocusListener implements View.OnFocusChangeListener {
  final SettingsPanel.SettingViewHolder holder;
  final SettingsPanel panel;

  ItemFocusListener(SettingsPanel.SettingViewHolder holder, SettingsPanel panel) {
    this.holder = holder;
    this.panel = panel;
  }

  @Override
  public final void onFocusChange(View v, boolean hasFocus) {
    this.holder.itemCallback.onItemFocusChange(this.holder, this.holder.getAdapterPosition(), hasFocus);
  }
}
