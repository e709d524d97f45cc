/*
 * Exposes the inherited static settings calls under this package; the private constructor blocks
 * instances.
 */
package com.brivelia.dev.common.prefs;

/**
 * 同com.brivelia.dev.common.preference.PreferenceUtil（设置项存于SettingsPrefs）
 */
public final class PreferenceUtil extends com.brivelia.dev.common.preference.PreferenceUtil {

    private PreferenceUtil() {
    }
}
