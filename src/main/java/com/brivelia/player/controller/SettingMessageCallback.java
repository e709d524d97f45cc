/*
 * Handler callback for the settings panel. Message 1 maps the adapter's selected position through
 * indexMap and applies that setting, message 2 scrolls the item list to its first row, and message
 * 3 empties the option list and removes its views. It returns false for every message, so the
 * Handler's own handleMessage still runs afterwards.
 */
package com.brivelia.player.controller;

import android.os.Handler;
import android.os.Message;

import com.brivelia.dev.common.util.LogUtil;

final class SettingMessageCallback implements Handler.Callback {
  final SettingsPanel panel;

  SettingMessageCallback(SettingsPanel panel) {
    this.panel = panel;
  }

  @Override
  public final boolean handleMessage(Message msg) {
    if (msg.what == 1) {
      LogUtil.i(" ---  post --- ");
      SettingsPanel.OptionAdapter adapter = panel.adapter;
      int pos = panel.adapter.selectedPosition;
      // indexMap must hold an entry for the selected position, because the lookup result is
      // unboxed to an int.
      int settingId = adapter.indexMap.get(pos);
      SettingsPanel.applySetting(panel, settingId);
    }else if (msg.what == 2) {
      LogUtil.i(" ----  2222222----- ");
      SettingsPanel.scrollToItem(panel.itemList, 0);
    }else if(msg.what == 3) {
      panel.optionState.setItems(null);
      panel.optionState.notifyDataSetChanged();
      panel.optionList.removeAllViews();
    }
    return false;
  }
}
