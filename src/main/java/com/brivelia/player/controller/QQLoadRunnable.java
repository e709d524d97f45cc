/*
 * Background step of the QR load: it fetches the URL through PlayerParser. It posts a
 * QQBitmapRunnable only if the controller is still running after the fetch, so a panel hidden in
 * the meantime skips building the bitmap.
 */
package com.brivelia.player.controller;

import com.brivelia.dev.common.http.ThreadHelper;
import com.brivelia.player.parse.PlayerParser;

final class QQLoadRunnable implements Runnable {
    final QQController owner;

    QQLoadRunnable(QQController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        String qrUrl = PlayerParser.getQrUrl();
        if (owner.running) {
            ThreadHelper.post(new QQBitmapRunnable(this, qrUrl));
        }
    }
}
