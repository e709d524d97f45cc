package com.brivelia.player.controller;

/**
 * Starts the menu's loading animation when run.
 */
final class StartRunnable implements Runnable {
    final PlayerMenu.InfoDialog dialog;

    StartRunnable(PlayerMenu.InfoDialog infoDialog) {
        dialog = infoDialog;
    }

    @Override
    public final void run() {
        dialog.menu.runAnimation.start();
    }
}
