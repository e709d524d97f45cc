/*
 * Item callback for the settings panel's menu list. Focusing a row makes it the adapter's selected
 * row, redraws only the old and new rows, and sends message 1 to the panel's handler after 20 ms.
 * A click acts on the panel's current settingType: types 14 and 15 open a reused
 * SelfBuildHelpDialog or HideChannelDialog and hide the host, 16 clears custom channels, and 17
 * runs an UpgradeTask. DPAD_LEFT returns to the option list.
 */
package com.brivelia.player.controller;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.brivelia.dev.common.update.UpgradeTask;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.TaskExecutor;
import com.brivelia.dev.common.widget.Toast;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.player.parse.PlayerParser;
import com.brivelia.player.view.HideChannelDialog;
import com.brivelia.player.view.SelfBuildHelpDialog;

import java.util.ArrayList;

final class MenuCallback extends SettingsPanel.BaseItemCallback {
  final SettingsPanel panel;

  MenuCallback(SettingsPanel panel) {
    super();
    this.panel = panel;
  }

  @Override
  final void onItemFocusChange(RecyclerView.ViewHolder holder, int pos, boolean hasFocus) {
    LogUtil.i(SettingsPanel.TAG, " pos ->" + pos + "  --- hasFocus-> " + hasFocus);
    // Focus loss and position -1 (NO_POSITION) change nothing and send no message.
    if (hasFocus && pos >= 0) {
      SettingsPanel.OptionAdapter adapter = panel.adapter;
      int lastPos = adapter.selectedPosition;
      adapter.selectedPosition = pos;
      // Only the old and new rows are redrawn. lastPos -1 means nothing was selected before.
      if (lastPos != pos) {
        if (lastPos != -1) {
          adapter.notifyItemChanged(lastPos);
        }
        if (pos >= 0) {
          adapter.notifyItemChanged(pos);
        }
      }
      // Earlier messages are not removed first, so quick focus moves queue one message each.
      panel.handler.sendEmptyMessageDelayed(1, 20);
    }
  }

  @Override
  final void onItemClick(RecyclerView.ViewHolder holder, int position) {
    String trackInfo = "";
    // Any other setting type does nothing on click; trackInfo is used only for logging.
    switch (panel.settingType) {
      case 14:
        trackInfo = "WIFI传源";
        LogUtil.i(trackInfo);
        // Created on the first click and reused afterwards.
        if(panel.selfBuildHelpDialog == null) {
          panel.selfBuildHelpDialog = new SelfBuildHelpDialog(panel.getContext());
        }
        panel.selfBuildHelpDialog.show();
        panel.getHost().hide();
        break;
      case 15:
        trackInfo = "隐藏频道";
        LogUtil.i(trackInfo);
        // The channel list is built only when the dialog is first created, so later changes to the
        // channel types do not reach it.
        if (panel.hideChannelDialog == null) {
          ArrayList<String> list = ((LiveControllerManager) panel.getHost()).getTypesByRoot("频道");
          if (list != null) {
            // The list is copied before the FAV, HOT and ALL types are removed, so the manager's
            // own list stays unchanged; a null list goes to the dialog as it is.
            list = new ArrayList<String>(list);
            list.remove(LiveControllerManager.FAV_TYPE);
            list.remove(LiveControllerManager.HOT_TYPE);
            list.remove(LiveControllerManager.ALL_TYPE);
          }
          HideChannelDialog dialog = new HideChannelDialog(panel.getContext(), list);
          panel.hideChannelDialog = dialog;
          // When the dialog is dismissed, RefreshFavRunnable refreshes the host's favourites.
          dialog.setDismissCallback(new RefreshFavRunnable(this));
        }
        panel.hideChannelDialog.show();
        panel.getHost().hide();
        break;
      case 16:
        trackInfo = "清除自建";
        LogUtil.i(trackInfo);
        // Clears the parser's store and the manager's list, then confirms with a toast; the host
        // stays visible.
        PlayerParser.clearCustomChannels();
        ((LiveControllerManager) panel.getHost()).clearCustomChannel();
        Toast.makeText(panel.getContext(), "自建频道已清空").show();
        break;
      case 17:
        trackInfo = "检查更新";
        LogUtil.i(trackInfo);
        UpgradeTask task = new UpgradeTask(panel.getContext());
        // UpgradeCheckRunnable is handed to the task, and the task itself runs on TaskExecutor.
        task.setRunnable(new UpgradeCheckRunnable(this));
        TaskExecutor.execute(task);
        break;
    }
  }

  @Override
  final boolean onItemKey(RecyclerView.ViewHolder holder, int position, KeyEvent event) {
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
          // DPAD_LEFT on key-down is always consumed, but it scrolls the option list to its
          // selected row only when the host has settings for the current type; other keys and
          // key-up return false.
          if (panel.host.getSettings(panel.settingType) != null) {
            SettingsPanel.scrollToItem(panel.optionList, panel.optionState.selected);
          }
          return true;
      }
    }
    return false;
  }
}
