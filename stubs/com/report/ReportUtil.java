/*
 * Stand-in for the statistics SDK class com.report.ReportUtil (the maker's report library, served
 * by no repository). Only the members the app calls: the settings menu's choices. Nothing is sent;
 * each report goes to the log.
 */
package com.report;

import android.content.Context;
import android.util.Log;

public final class ReportUtil {
    private static final String TAG = "ReportUtil";

    private ReportUtil() {
    }

    public static void reportSettingChange(Context context, String value, int title) {
        Log.i(TAG, "setting change " + title + " = " + value);
    }

    public static void reportMenuSelect(Context context, int title) {
        Log.i(TAG, "menu select " + title);
    }
}
