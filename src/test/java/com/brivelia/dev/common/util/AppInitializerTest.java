package com.brivelia.dev.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.preference.PreferenceUtil;
import com.brivelia.dev.common.preference.PreferencesUtil;
import com.brivelia.dev.common.time.TimeUtil;
import com.brivelia.dev.common.widget.DateView;
import com.brivelia.live.LiveTestSupport;
import com.xw.app.main.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import livestub.LiveServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start-up jobs that AppInitializer starts 10 s after the application, against the stand-in
 * (startUp lets up to 20 s of looper time pass and waits for every job).
 */
@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void serverTimeFollowsTheStandInsClock() throws Exception {
        LiveTestSupport.startServer();
        TimeManager manager = TimeManager.getInstance();
        // a box that has not synced yet and whose time reads an hour behind
        manager.lastSyncTime = 0;
        manager.timeOffset = -3600 * 1000;
        startUp();
        // the stand-in's Date header comes from this machine's clock, to the second
        long standIn = Instant.now().toEpochMilli();
        assertEquals(standIn, SoManagerUtil.getServerTime(), 1500);
        assertEquals(standIn, TimeUtil.getCurrentTime(ctx), 1500);
    }

    @Test
    public void locationAndWeatherCityComeFromTheStandInAndTheDatabase() throws Exception {
        // a stand-in that places this machine (127.0.0.1) in 上海, not the default 北京; the usual
        // one stops, so no pooled connection still reaches it
        File data = tmp.newFolder();
        Files.writeString(new File(data, "ip_location.txt").toPath(), "127.|中国|上海|上海|华东|本机\n");
        Files.copy(Path.of("stubs/data/weather_city.txt"), data.toPath().resolve("weather_city.txt"));
        LiveTestSupport.startServer().stop();
        LiveTestSupport.server = LiveServer.start(0, data);
        LiveTestSupport.startServer();
        try {
            startUp();
            assertEquals("上海", LocationUtils.getRegion(ctx));
            // the IP lookup names the city, weather3_total.db gives its code
            assertEquals("101020100", PreferencesUtil.getPrefs(ctx).getString("city_code", null));
            assertTrue(weather("上海"));
        } finally {
            LiveTestSupport.server.stop();
            LiveTestSupport.server = null;
        }
    }

    @Test
    public void deviceIdIsRegisteredOnceThenReadFromThePreferences() throws Exception {
        LiveTestSupport.startServer();
        startUp();
        String id = StubAndroidVuid.getAndroidVuid(ctx);
        assertTrue(String.valueOf(id), id != null && id.matches("[0-9a-f]{16}"));
        // registered: the id comes at once, on this thread, without asking the service
        final String[] again = new String[1];
        StubAndroidVuid.registerDeviceVuid(ctx, "1.0", 1, "test", new StubAndroidVuid.VuidCallback() {
            @Override
            public void onSuccess(String vuid) {
                again[0] = vuid;
            }

            @Override
            public void onFailure() {
            }
        });
        assertEquals(id, again[0]);
    }

    @Test
    public void deviceIdRequestTellsItsListenerTheIdOrTheFailure() throws Exception {
        LiveTestSupport.startServer();
        final List<String> got = new ArrayList<String>();
        StubAndroidVuid.VuidListener listener = new StubAndroidVuid.VuidListener() {
            @Override
            public void onSuccess(String vuid) {
                got.add(vuid);
            }

            @Override
            public void onFailure() {
                got.add("onFailure");
            }
        };
        new VuidRequestTask(ctx, "a1", "1.0", 1, "test", listener).run();
        // the service answers 400 to a request without an install id
        new VuidRequestTask(ctx, "", "1.0", 1, "test", listener).run();
        assertEquals(2, got.size());
        assertTrue(got.get(0), got.get(0).matches("[0-9a-f]{16}"));
        assertEquals("onFailure", got.get(1));
    }

    @Test
    public void dateLineShowsTheLunarAndWeekdayTextOfTheServerDate() {
        // server time at noon on 2024-02-10, the first day of the year of 甲辰
        TimeManager.getInstance().timeOffset = new GregorianCalendar(2024, 1, 10, 12, 0).getTimeInMillis()
                - System.currentTimeMillis();
        try {
            DateView view = new DateView(ctx, Robolectric.buildAttributeSet().addAttribute(R.attr.showChina, "true").build());
            assertEquals("农历正月初一（甲辰年）  2024年02月10日 星期六", view.getText().toString());
        } finally {
            TimeManager.getInstance().timeOffset = 0;
        }
    }

    /** Lets the start-up jobs run (10 s after the application) and waits for their results. */
    private void startUp() throws Exception {
        LiveTestSupport.waitFor(() -> !ShadowLog.getLogsForTag("TimerManager").isEmpty()
                && StubAndroidVuid.getAndroidVuid(ctx) != null && PreferenceUtil.getString("region", null) != null
                && PreferencesUtil.getPrefs(ctx).getString("city_code", null) != null && weather(null));
    }

    /** Whether the weather was broadcast (for the district, when given). */
    private static boolean weather(String district) {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("myvst.intent.action.Weather_BROADCAST".equals(i.getAction())
                    && (district == null || district.equals(i.getStringExtra("district")))) {
                return true;
            }
        }
        return false;
    }
}
