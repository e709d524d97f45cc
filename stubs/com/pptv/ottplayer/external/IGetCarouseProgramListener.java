/*
 * Stand-in for the PPTV OTT player SDK (not served by any Maven repository): receives the programme
 * list of the carousel station being played.
 */
package com.pptv.ottplayer.external;

import com.pptv.protocols.databean.epg.bean.OTTCarouselProgramListBean;

public interface IGetCarouseProgramListener {
    void onSuccess(OTTCarouselProgramListBean programs);
}
