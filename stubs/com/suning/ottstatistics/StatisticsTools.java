/*
 * Stand-in for Suning's OTT statistics SDK com.suning.ottstatistics.StatisticsTools (not served
 * by any Maven repository), with the members the app calls: page enter/exit and app logout
 * reports. The stand-in sends nothing; it writes each report to the log.
 */
package com.suning.ottstatistics;

import android.content.Context;
import android.util.Log;

import com.suning.ottstatistics.tools.StatisticConstant;

import java.util.Map;

public final class StatisticsTools {
    private static final String TAG = "StatisticsTools";

    private StatisticsTools() {
    }

    public static void setTypeParams(Context context, StatisticConstant.DataType type, Map<String, String> params) {
        Log.d(TAG, type + " " + params);
    }

    public static void setAppLogout(Context context, String user, String duration) {
        Log.d(TAG, "logout " + user + " " + duration);
    }
}
