package com.brivelia.player.controller;

/**
 * Starts the menu's timer when run.
 */
final class StartRunnable implements Runnable {
    final PlayerMenu.InfoDialog holder;

    StartRunnable(PlayerMenu.InfoDialog infoDialog) {
        holder = infoDialog;
    }

    @Override
    public final void run() {
        holder.menu.timer.start();
    }
}
