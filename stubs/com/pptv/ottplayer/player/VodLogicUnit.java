/*
 * Stand-in for the PPTV OTT player SDK (not served by any Maven repository): the on-demand logic
 * unit of UserAppConfig (carousel play does not use it).
 */
package com.pptv.ottplayer.player;

public class VodLogicUnit {
}
