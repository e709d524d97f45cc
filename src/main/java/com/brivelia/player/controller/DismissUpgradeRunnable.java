/*
 * Closes the settings panel's upgradeDialog, reached through the ShowUpgradeRunnable that posted
 * it 2000 ms after showing the dialog.
 */
package com.brivelia.player.controller;

final class DismissUpgradeRunnable implements Runnable {
  final ShowUpgradeRunnable showRunnable;

  DismissUpgradeRunnable(ShowUpgradeRunnable showRunnable) {
    this.showRunnable = showRunnable;
  }

  @Override
  public final void run() {
    showRunnable.check.menu.panel.upgradeDialog.dismiss();
  }
}
