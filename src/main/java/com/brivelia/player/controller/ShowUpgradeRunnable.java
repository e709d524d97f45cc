/*
 * Shows the panel's upgrade dialog, creating it on first use, and posts a DismissUpgradeRunnable
 * to close it 2000 ms later. If the dialog is already open, nothing is shown or scheduled, so
 * repeated checks do not stack dismissals.
 */
package com.brivelia.player.controller;

import com.brivelia.dev.common.http.ThreadHelper;

final class ShowUpgradeRunnable implements Runnable {
  final UpgradeCheckRunnable check;

  ShowUpgradeRunnable(UpgradeCheckRunnable check) {
    this.check = check;
  }

  @Override
  public final void run() {
    if(check.menu.panel.upgradeDialog == null) {
      SettingsPanel.createUpgradeDialog(check.menu.panel);
    }
    if(check.menu.panel.upgradeDialog.isShowing()) return;
    check.menu.panel.upgradeDialog.show();
    ThreadHelper.post(new DismissUpgradeRunnable(this), 2000);
  }
}
