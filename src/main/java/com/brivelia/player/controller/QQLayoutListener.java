/*
 * Removes itself on the first layout after the QR bitmap is set and stops the QQController's
 * loading animation, so the spinner goes away once the code is on screen.
 */
package com.brivelia.player.controller;

import android.view.ViewTreeObserver;

final class QQLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final QQBitmapRunnable owner;

    QQLayoutListener(QQBitmapRunnable qqBitmapRunnable) {
        owner = qqBitmapRunnable;
    }

    @Override
    public final void onGlobalLayout() {
        owner.owner.owner.qrView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        owner.owner.owner.stopAnimation();
    }
}
