/*
 * Passes typed getters and setters straight to SettingsPrefs, so settings code can read and write
 * keys without touching that store. Each getter hands its default to the matching OrDefault
 * method, and the class is left open so the prefs package can subclass it.
 */
package com.brivelia.dev.common.preference;

import com.brivelia.dev.common.prefs.SettingsPrefs;

/**
 * 设置项读写，存于SettingsPrefs（"setting"文件）
 */
public class PreferenceUtil {

    public static String getString(String key, String defValue) {
        return SettingsPrefs.getStringOrDefault(key, defValue);
    }

    public static void putString(String key, String value) {
        SettingsPrefs.putString(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return SettingsPrefs.getBooleanOrDefault(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        SettingsPrefs.putBoolean(key, value);
    }

    public static int getInt(String key, int defValue) {
        return SettingsPrefs.getIntOrDefault(key, defValue);
    }

    public static void putInt(String key, int value) {
        SettingsPrefs.putInt(key, value);
    }
}
