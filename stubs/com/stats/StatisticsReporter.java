/*
 * Stand-in for the statistics SDK's com.stats.StatisticsReporter (the maker's analytics library;
 * no Maven repository serves it). com.analytics.StatisticsReporter is the same class under another
 * name. Only the member the app calls: report(Context, name, id, extra), which here only logs.
 */
package com.stats;

import android.content.Context;
import android.util.Log;

public final class StatisticsReporter {

    private StatisticsReporter() {
    }

    public static void report(Context context, String name, String id, Object extra) {
        Log.i("StatisticsReporter", "report " + name + " " + id + (extra != null ? " " + extra : ""));
    }
}
