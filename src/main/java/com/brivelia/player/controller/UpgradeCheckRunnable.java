/*
 * Set on the UpgradeTask by MenuCallback. When it runs, it posts a ShowUpgradeRunnable through
 * ThreadHelper, which opens the upgrade dialog and schedules its dismissal.
 */
package com.brivelia.player.controller;

import com.brivelia.dev.common.http.ThreadHelper;

final class UpgradeCheckRunnable implements Runnable {
  final MenuCallback menu;

  UpgradeCheckRunnable(MenuCallback menu) {
    this.menu = menu;
  }

  @Override
  public final void run() {
    // Posts the dialog display through ThreadHelper.post.
    ThreadHelper.post(new ShowUpgradeRunnable(this));
  }
}
