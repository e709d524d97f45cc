/*
 * Logs at debug level. isDebug asks Log whether the fixed tag is loggable at DEBUG, and d writes
 * its joined arguments under the caller's tag.
 */
package com.zenlerel.core.utils;

import android.util.Log;

/**
 * 调试日志：仅在tag "zenlerel"打开DEBUG级别时输出（adb shell setprop log.tag.zenlerel DEBUG）
 */
public final class DebugLog {

    private static final String TAG = "zenlerel";

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String tag, Object... args) {
        StringBuilder sb = new StringBuilder();
        // Arguments are joined with no separator, and a null argument appends "null".
        for (Object arg : args) {
            sb.append(arg);
        }
        Log.d(tag, sb.toString());
    }
}
