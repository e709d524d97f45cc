/*
 * Stand-in for the PPTV OTT player SDK (not served by any Maven repository): what a status callback
 * carries: the definition playing, the address of each definition offered, and on failure the
 * player's what/extra.
 */
package com.pptv.protocols.databean;

import com.pptv.protocols.iplayer.IPlayer;

import java.util.Map;

public class MediaPlayInfo {
    public IPlayer.Definition currentFt;
    public Map<IPlayer.Definition, String> urls;
    public int what;
    public int extra;
}
