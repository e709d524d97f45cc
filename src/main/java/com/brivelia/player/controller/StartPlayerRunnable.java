/*
 * Calls start on the player of the settings panel that owns the given PlayerHost.
 */
package com.brivelia.player.controller;

final class StartPlayerRunnable implements Runnable {
  final SettingsPanel.PlayerHost host;

  StartPlayerRunnable(SettingsPanel.PlayerHost host) {
    this.host = host;
  }

  @Override
  public final void run() {
    this.host.panel.player.start();
  }
}
