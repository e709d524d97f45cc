/*
 * Item callback for the option list. A click writes the chosen option into the host's setting for
 * the panel's current type, moves the selected mark and reports the choice. DPAD_RIGHT calls
 * scrollToItem on the item list with the adapter's selected position.
 */
package com.brivelia.player.controller;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.analytics.StatisticsReporter;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.widget.Toast;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.player.model.SettingItem;

final class SettingClickCallback extends SettingsPanel.BaseItemCallback {
  final SettingsPanel panel;

  SettingClickCallback(SettingsPanel panel) {
    this.panel = panel;
  }

  @Override
  final boolean onItemKey(RecyclerView.ViewHolder holder, int position, KeyEvent event) {
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_DPAD_RIGHT:
          // Only key-down DPAD_RIGHT is consumed; every other key returns false.
          SettingsPanel.scrollToItem(panel.itemList, panel.adapter.selectedPosition);
          return true;
      }
    }
    return false;
  }

  @Override
  public final void onItemClick(RecyclerView.ViewHolder holder, int position) {
    LogUtil.i(SettingsPanel.TAG, "onItemClick-->onClick");
    String name = ((SettingsPanel.SettingViewHolder) holder).textView.getText().toString();
    // For the two decode options, a LiveControllerManager host can refuse a switch made too soon
    // after the last one; the method then shows a toast and returns before reporting or writing
    // anything.
    if ("硬解".equals(name) || "软解".equals(name)) {
      LogUtil.i(SettingsPanel.TAG, "视频解码方式切换");
      if ((panel.host instanceof LiveControllerManager)) {
        if (!((LiveControllerManager) panel.host).canChangeDecode()) {
          LogUtil.i(SettingsPanel.TAG, "不可以切换");
          Toast.makeText(panel.getContext(), "切换解码方式过快，请稍后再试").show();
          return;
        } else {
          LogUtil.i(SettingsPanel.TAG, "可以切换");
        }
      }
    }
    // The entry in panel.settings for the current type must be a SettingItem, or the cast fails.
    StatisticsReporter.report(panel.getContext(), name, ((SettingItem) panel.settings.get(panel.settingType)).getName());
    int type = panel.settingType;
    Object currentSet = panel.host.getSetting(type);
    // The option comes from optionState.items by click position, or is null when there are no
    // items.
    Object changeSet = panel.optionState.items != null ? panel.optionState.items.get(position) : null;
    LogUtil.i("set", "currentSet = " + currentSet + ",changeSet = " + changeSet);
    //重复写入
    boolean forceWrite = (type == 6
      || type == 8
      || type == 4
      || type == 5
      || type == 7);
    if (!currentSet.equals(changeSet) || forceWrite) {
      panel.host.changeSetting(type, changeSet);
      final SettingsPanel.OptionState state = panel.optionState;
      // The mark moves only when a write happened, and only the old and new rows are redrawn; -1
      // means no row was marked before.
      int lastPos = state.selected;
      state.selected = position;
      if (lastPos != position) {
        LogUtil.i(SettingsPanel.TAG, "    lsatPost :  " + lastPos);
        LogUtil.i(SettingsPanel.TAG, "    selectPos : " + position);
        if (lastPos != -1) {
          state.notifyItemChanged(lastPos);
        }
        if (position >= 0) {
          state.notifyItemChanged(position);
        }
      }
    }
    // Type 11 also opens a PlayerHost with the chosen value, which must be a String, and hides the
    // host, whether or not the value changed.
    if (11 == type) {
      panel.new PlayerHost(panel.getContext(), (String) changeSet).show();
      panel.getHost().hide();
    }
  }
}
