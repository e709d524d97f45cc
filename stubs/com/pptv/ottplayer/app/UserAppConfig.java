/*
 * Stand-in for the PPTV OTT player SDK (not served by any Maven repository): the configuration
 * handed to OTTPlayerManager.init.
 */
package com.pptv.ottplayer.app;

import com.pptv.ottplayer.player.VodLogicUnit;

public class UserAppConfig {
    public VodLogicUnit vodLogicUnit;
}
