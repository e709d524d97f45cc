/*
 * Stand-in for the PPTV OTT player SDK (not served by any Maven repository): a video the player goes
 * on to.
 */
package com.pptv.protocols.databean.epg.bean;

public class SimpleVideoBean {
    public String title;

    @Override
    public String toString() {
        return "SimpleVideoBean{" + title + "}";
    }
}
