package com.brivelia.player.controller;

/**
 * Posted from onShown to start the loading animation after 100 ms.
 */
final class QQAnimationStarter implements Runnable {
    final QQController owner;

    QQAnimationStarter(QQController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.runAnimation.start();
    }
}
