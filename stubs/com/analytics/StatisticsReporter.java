/*
 * Stand-in for the statistics SDK class com.analytics.StatisticsReporter (the maker's report
 * library, served by no repository; the EPG panel names it com.stats.StatisticsReporter). Only the
 * members the app calls: report(Context, event, value) from the XW settings menu and
 * report(Context, name, id, extra) from the channel panel. Nothing is sent; each report goes to the
 * log.
 */
package com.analytics;

import android.content.Context;
import android.util.Log;

public final class StatisticsReporter {
    private static final String TAG = "StatisticsReporter";

    private StatisticsReporter() {
    }

    public static void report(Context context, String event, Object value) {
        Log.i(TAG, event + " = " + value);
    }

    public static void report(Context context, String name, String id, Object extra) {
        Log.i(TAG, name + " " + id + (extra != null ? " " + extra : ""));
    }
}
