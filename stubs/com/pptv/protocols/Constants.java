/*
 * Stand-in for the PPTV OTT player SDK (not served by any Maven repository): which of the SDK's
 * server levels it talks to.
 */
package com.pptv.protocols;

public final class Constants {
    public static ProductDataLevel HOST_LEVEL;

    public enum ProductDataLevel {
        PRD
    }
}
