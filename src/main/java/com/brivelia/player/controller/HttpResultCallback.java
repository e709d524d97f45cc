/*
 * Receives UrlParser results and passes each one on through ThreadHelper.post, as a
 * ParseSuccessRunnable with the url or a ParseFailureRunnable with the message.
 */
package com.brivelia.player.controller;

import com.brivelia.dev.common.http.ThreadHelper;
import com.brivelia.live.parser.UrlParser;

final class HttpResultCallback implements UrlParser.ResultCallback {
  final SettingsPanel.PlayerHost host;

  HttpResultCallback(SettingsPanel.PlayerHost host) {
    this.host = host;
  }

  @Override
  public final void onSuccess(String url) {
    ThreadHelper.post(new ParseSuccessRunnable(this, url));
  }

  @Override
  public final void onFailure(String msg) {
    try {
      // The thread that delivers a failure blocks for 5 s before the failure is posted; if the
      // sleep is interrupted, the exception is printed and the post still happens.
      Thread.sleep(5000L);
    } catch (Exception e) {
      e.printStackTrace();
    }
    ThreadHelper.post(new ParseFailureRunnable(this, msg));
  }
}
