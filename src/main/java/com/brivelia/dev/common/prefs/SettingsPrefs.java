/*
 * Reads and writes typed settings in one private preferences file named "setting", reached through
 * the application context from ComponentContext. Every accessor fetches the preferences anew, and
 * each getter without a default delegates to its OrDefault variant with false, null or 0.
 */
package com.brivelia.dev.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivelia.dev.common.base.ComponentContext;

public class SettingsPrefs {

    public static SharedPreferences getPrefs() {
        // The preferences are opened on each call rather than cached, and the multi-process flag
        // asks Android to reload the file if another process may have changed it.
        return ComponentContext.getContext().getApplicationContext().getSharedPreferences("setting",
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public static void putBoolean(String key, boolean value) {
        // commit writes synchronously and blocks the caller until the change is stored, so the
        // next read in this process sees the new value.
        getPrefs().edit().putBoolean(key, value).commit();
    }

    public static void putString(String key, String value) {
        getPrefs().edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String key) {
        return getBooleanOrDefault(key, false);
    }

    public static boolean getBooleanOrDefault(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBooleanOrDefault(key, defValue);
    }

    public static String getString(String key) {
        return getStringOrDefault(key, null);
    }

    public static String getStringOrDefault(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public static void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).commit();
    }

    public static int getIntOrDefault(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public static int getInt(String key) {
        return getIntOrDefault(key, 0);
    }

    public static void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).commit();
    }

    public static long getLongOrDefault(String key, int defValue) {
        return getPrefs().getLong(key, defValue);
    }

}
