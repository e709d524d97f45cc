/*
 * Stand-in for the PPTV OTT player SDK (not served by any Maven repository): the SDK's log helper.
 */
package com.pptv.protocols.utils;

import android.util.Log;

public final class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
