package com.brivelia.player.controller;

import com.brivelia.dev.common.http.HttpClient;

final class UpgradeCheckRunnable implements Runnable {
  final MenuCallback menu;

  UpgradeCheckRunnable(MenuCallback menu) {
    this.menu = menu;
  }

  @Override
  public final void run() {
    // Posts the dialog display through HttpClient.post.
    HttpClient.post(new ShowUpgradeRunnable(this));
  }
}
