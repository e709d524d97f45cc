/*
 * super() binds the handler to the looper of the thread that creates it. Message codes other than
 * FADE_OUT are ignored.
 */
package com.brivelia.player.controller;

import android.os.Handler;
import android.os.Message;

/**
 * FADE_OUT hides the manager's current controller.
 */
final class FadeOutHandler extends Handler {
    final ControllerManager manager;

    FadeOutHandler(ControllerManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == ControllerManager.FADE_OUT) {
            manager.hide();
        }
    }
}
