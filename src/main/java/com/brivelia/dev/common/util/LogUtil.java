/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null message into "null", and the
 * tagless forms use the "VST" tag.
 */
package com.brivelia.dev.common.util;

import android.util.Log;

/**
 * 日志工具，不带tag时使用默认tag
 */
public final class LogUtil {

    private static final String TAG = "VST";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
