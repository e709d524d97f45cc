/*
 * Stand-in for the PPTV OTT player SDK (not served by any Maven repository): the answer to
 * OTTPlayerManager.doSdkAuth.
 */
package com.pptv.protocols.iplayer;

public interface OnAuthListener {
    void onAuthError(int code, String msg);

    void onAuthSuccess(int code, String token);
}
