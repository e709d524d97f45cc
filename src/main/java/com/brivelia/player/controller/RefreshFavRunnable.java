/*
 * Refreshes the host's favourites, reached through the MenuCallback's panel; MenuCallback sets it
 * as the hide-channel dialog's dismiss callback.
 */
package com.brivelia.player.controller;

import com.brivelia.live.LiveControllerManager;

final class RefreshFavRunnable implements Runnable {
  final MenuCallback menu;

  RefreshFavRunnable(MenuCallback menu) {
    this.menu = menu;
  }

  @Override
  public final void run() {
    ((LiveControllerManager) menu.panel.getHost()).refreshMyFav();
  }
}
