/*
 * Auto-hide timer for QQController. Message 1, posted by onShown with a 10 s delay, hides the host
 * only while the host still reports the QQ panel as showing, so a stale message after a panel
 * switch does nothing.
 */
package com.brivelia.player.controller;

import android.os.Handler;
import android.os.Message;

import com.brivelia.dev.common.util.LogUtil;

final class QQHideHandler extends Handler {
    final QQController owner;

    QQHideHandler(QQController owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg != null && msg.what == 1
                && owner.getHost().isShowing("QQController")) {
            LogUtil.i("hide" + "  isShowing() = " + owner.isVisible()
                    + "  isshowing " + owner.getHost().isShowing("QQController"));
            owner.getHost().hide();
        }
    }
}
