/*
 * Wraps the item callback stored in an OptionState and passes focus, click and key events through
 * to it unchanged. On a focus change it also makes the row's textView focusable only while that
 * row has focus, after the wrapped callback has run.
 */
package com.brivelia.player.controller;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

final class ForwardAdapterCallback extends SettingsPanel.BaseItemCallback {
  final SettingsPanel.OptionState state;

  ForwardAdapterCallback(SettingsPanel.OptionState state) {
    super();
    this.state = state;
  }

  @Override
  final void onItemFocusChange(RecyclerView.ViewHolder holder, int position, boolean hasFocus) {
    state.itemCallback.onItemFocusChange(holder, position, hasFocus);
    SettingsPanel.SettingViewHolder vh = (SettingsPanel.SettingViewHolder) holder;
    vh.textView.setFocusable(hasFocus);
  }

  @Override
  final void onItemClick(RecyclerView.ViewHolder holder, int position) {
    state.itemCallback.onItemClick(holder, position);
  }

  @Override
  final boolean onItemKey(RecyclerView.ViewHolder holder, int position, KeyEvent event) {
    return state.itemCallback.onItemKey(holder, position, event);
  }
}
