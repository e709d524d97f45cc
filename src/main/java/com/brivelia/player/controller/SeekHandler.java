/*
 * Main-thread dispatcher for SeekController: message 17 runs updateProgress, which queues 17 again
 * every second, and 18 runs the full updateState. Other codes are ignored.
 */
package com.brivelia.player.controller;

import android.os.Handler;
import android.os.Message;

final class SeekHandler extends Handler {
    final SeekController owner;

    SeekHandler(SeekController seekController) {
        owner = seekController;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 17) {
            owner.updateProgress();
            return;
        }
        if (msg.what == 18) {
            owner.updateState();
        }
    }
}
