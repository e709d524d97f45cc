/*
 * Main-thread step of the QR load: it builds the code bitmap from the fetched URL, stores it on
 * the QQController and shows it. It then registers a QQLayoutListener, so the loading animation
 * stops once the image has been laid out.
 */
package com.brivelia.player.controller;

import com.brivelia.dev.common.util.QrCodeUtils;

final class QQBitmapRunnable implements Runnable {
    final String qrUrl;
    final QQLoadRunnable owner;

    QQBitmapRunnable(QQLoadRunnable qqLoadRunnable, String qrUrl) {

        owner = qqLoadRunnable;
        this.qrUrl = qrUrl;

    }

    @Override
    public final void run() {
        owner.owner.qrBitmap = QrCodeUtils.createQrCode(qrUrl, owner.owner.context);
        owner.owner.qrView.setImageBitmap(owner.owner.qrBitmap);
        owner.owner.qrView.getViewTreeObserver().addOnGlobalLayoutListener(new QQLayoutListener(this));

    }

}
