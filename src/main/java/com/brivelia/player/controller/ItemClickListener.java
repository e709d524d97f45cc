package com.brivelia.player.controller;

import android.view.View;

/**
 * Forwards a settings row's click to the holder's itemCallback. The adapter position is read at
 * click time and can be -1 (RecyclerView.NO_POSITION) while the row is being removed.
 */
final class ItemClickListener implements View.OnClickListener {
  final SettingsPanel.SettingViewHolder holder;
  final SettingsPanel panel;

  ItemClickListener(SettingsPanel.SettingViewHolder holder, SettingsPanel panel) {
    this.holder = holder;
    this.panel = panel;
  }

  @Override
  public final void onClick(View v) {
    this.holder.itemCallback.onItemClick(this.holder, this.holder.getAdapterPosition());
  }
}
