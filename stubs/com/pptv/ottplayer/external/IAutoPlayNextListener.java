/*
 * Stand-in for the PPTV OTT player SDK (not served by any Maven repository): told when the player
 * goes on to the next video by itself.
 */
package com.pptv.ottplayer.external;

import com.pptv.protocols.databean.epg.bean.SimpleVideoBean;

public interface IAutoPlayNextListener {
    void onPlayNextVideo(SimpleVideoBean video);
}
