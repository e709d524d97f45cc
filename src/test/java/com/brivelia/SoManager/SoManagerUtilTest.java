/*
 * Checks SoManagerUtil's location, weather and PC-favourite calls against a local stub server. The
 * server serves canned data from stubs/data and is set as the HTTP proxy before each test; it is
 * stopped afterwards.
 */
package com.brivelia.SoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.io.File;

import livestub.LiveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoManagerUtilTest {

    private LiveServer server;

    @Before
    public void setUp() throws Exception {
        server = LiveServer.start(0, new File("stubs/data"));
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
        // The proxy system properties are cleared so that later tests in the same JVM do not route
        // through the stopped stub.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void locationWeatherAndPcFavouritesComeFromTheService() {
        Bundle location = SoManagerUtil.getLocationInfo();
        assertEquals("127.0.0.1", location.getString("ip"));
        assertEquals("北京", location.getString("region"));

        Bundle weather = SoManagerUtil.getWeatherAPI("101020100", "1");
        assertEquals("上海", weather.getString("district"));
        assertNotNull(weather.getString("pm_quality"));
        // A call whose second argument is null returns a bundle without pm_aqi. An unknown city
        // code returns no bundle at all.
        assertNull(SoManagerUtil.getWeatherAPI("101010100", null).getString("pm_aqi"));
        assertNull(SoManagerUtil.getWeatherAPI("000000000", null));

        assertTrue(SoManagerUtil.updatePcChannel(true, "pc_12"));
        // An empty channel id is refused.
        assertFalse(SoManagerUtil.updatePcChannel(false, ""));
    }
}
