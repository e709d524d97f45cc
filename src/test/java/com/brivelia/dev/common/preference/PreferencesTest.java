/*
 * Checks that both PreferenceUtil classes and SettingsPrefs read and write one shared store, and
 * that both location helpers read the stored region. Also checks that the decoder type is read
 * from the media preferences file.
 */
package com.brivelia.dev.common.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brivelia.dev.common.prefs.SettingsPrefs;
import com.brivelia.dev.common.util.LocationUtils;
import com.brivelia.dev.common.util.StubLocationManager;
import com.brivelia.dev.common.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void settingHelpersShareOneStore() {
        PreferenceUtil.putString("connect_timeout", "30秒");
        // The unqualified PreferenceUtil is the one in this test's package, and the qualified one
        // is the prefs helper. A value written through one must therefore be read back through the
        // other.
        assertEquals("30秒", com.brivelia.dev.common.prefs.PreferenceUtil.getString("connect_timeout", null));
        assertEquals("30秒", SettingsPrefs.getString("connect_timeout"));
        assertEquals("15秒", PreferenceUtil.getString("live_version", "15秒"));

        PreferenceUtil.putBoolean("enter_live_fav", true);
        assertTrue(SettingsPrefs.getBoolean("enter_live_fav", false));
        // add_fav_count is unset at this point, so the default 0 comes back. The later
        // SettingsPrefs write must then be visible through PreferenceUtil.
        assertEquals(0, PreferenceUtil.getInt("add_fav_count", 0));
        SettingsPrefs.putInt("add_fav_count", 3);
        assertEquals(3, PreferenceUtil.getInt("add_fav_count", 0));

        // both location versions read the stored region
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtil.putString("region", "广东");
        assertEquals("广东", LocationUtils.getProvince(context));
        assertEquals("广东", StubLocationManager.getProvince(context));
    }

    @Test
    public void decoderIsReadFromTheMediaFileAndDefaultsToHard() {
        Context context = RuntimeEnvironment.getApplication();
        // With nothing stored under player_decoder, 100 is expected, the default the test name
        // calls hard.
        assertEquals(100, PreferencesUtil.getDecodeType(context));
        // commit writes synchronously, so the read on the next line already sees 101.
        Utils.getSharedPreferences(context, "media").edit().putInt("player_decoder", 101).commit();
        assertEquals(101, PreferencesUtil.getDecodeType(context));
    }
}
