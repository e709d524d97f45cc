/*
 * Stand-in for the PPTV OTT player SDK (not served by any Maven repository): the SDK's settings,
 * set once before OTTPlayerManager.init.
 */
package com.pptv.protocols;

import android.content.Context;

public final class DataConfig {
    public static boolean detail_api_epg = true;
    public static boolean epg_carousel_api = true;
    public static boolean sn_carousel_api = true;
    public static int P2P_BUFFER_SIZE;
    public static FtPriorityMode ftPriorityMode;
    public static IpStrategy thirdIpStrategy;
    static int defaultEngIndex;

    public enum FtPriorityMode {
        PREFERENCE_FIRST
    }

    public enum IpStrategy {
        NORMAL
    }

    public static void setDefaultEngIndex(int index, Context context, boolean save) {
        defaultEngIndex = index;
    }
}
