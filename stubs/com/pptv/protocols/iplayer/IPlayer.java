/*
 * Stand-in for the PPTV OTT player SDK (not served by any Maven repository): the definitions
 * (清晰度) a stream is offered in, by ordinal 0 流畅 .. 4 原画.
 */
package com.pptv.protocols.iplayer;

public interface IPlayer {
    enum Definition {
        LD, SD, HD, BD, ORIGIN
    }
}
