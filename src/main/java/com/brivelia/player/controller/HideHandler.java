/*
 * Handler that hides the LiveController's host when message 1 arrives, but only while the host's
 * current controller id is "settingController"; null messages and other codes are ignored.
 */
package com.brivelia.player.controller;

import android.os.Handler;
import android.os.Message;

import com.brivelia.dev.common.util.LogUtil;

final class HideHandler extends Handler {
  final LiveController controller;

  HideHandler(LiveController controller) {
    super();
    this.controller = controller;
  }

  @Override
  public final void handleMessage(Message msg) {
    if (msg != null) {
      // isShowing(name) checks only the current id, so hide can be called even when the window has
      // already closed.
      if (msg.what == 1 && controller.getHost().isShowing("settingController")) {
        LogUtil.i(LiveController.TAG, "hide  isShowing() = " + controller.isVisible() + "  isshowing " + controller.getHost().isShowing("settingController"));
        controller.getHost().hide();
      }
    }
  }
}
