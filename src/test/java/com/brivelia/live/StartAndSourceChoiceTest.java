/*
 * Tests that preferences written before launch choose the start channel and type, and that a
 * manual line choice is kept for one channel only. They also check that a source with an empty
 * address falls through to the next, and that the menu's feedback row lists the catalogue's
 * reasons.
 */
package com.brivelia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.brivelia.BrandRunner;
import com.brivelia.dev.common.preference.PreferenceUtil;
import com.brivelia.player.parse.PlayerParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * The start channel over a restart, the source a channel starts on after a manual line choice,
 * and the catalogue's feedback reasons in the menu.
 */
@RunWith(BrandRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartAndSourceChoiceTest {

    @Test
    public void restartPlaysLastChannelInItsTypeWhateverItsId() throws Exception {
        // Both keys are read at launch, so they must be written before LiveTestSupport.launch.
        PreferenceUtil.putString("last_channel", "btv");
        PreferenceUtil.putString("last_type", "-103");
        ActivityController<LiveActivity> ac = LiveTestSupport.launch();
        LiveControllerManager c = ac.get().getController();
        assertEquals("btv", c.getLiveChannel().id);
        assertEquals(-103, c.getLiveType().id);

        // DOWN from btv in that type moves to bjws, the channel the restart later expects.
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_DOWN);
        c.changeSetting(2, true); // 频道收藏 of 北京卫视, then played from 我的收藏
        // Playing the channel from FAV_TYPE makes the favourites the type remembered for the next
        // start.
        c.onChangeLiveChannel(c.getLiveChannel(), LiveControllerManager.FAV_TYPE);
        c = LiveTestSupport.restart(ac).get().getController();
        assertEquals("bjws", c.getLiveChannel().id);
        assertEquals(LiveControllerManager.FAV_TYPE, c.getLiveType());
    }

    @Test
    public void manualLineChoiceIsRememberedAndLeavesAutoChangeOnForTheNextChannel() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        c.changeSetting(4, 1); // 源2 (标清) on CCTV-1
        // Setting row 10 (超时时长) is dropped from the menu while a manual line is in use.
        assertTrue(!c.supportSetting().get(10).isAdded());
        // The next channel has no matching line, so it starts on its first source and automatic
        // change, row 10, comes back.
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("CCTV-2 has no 标清: its first source", "http://live.primary-site.example/live/cctv2/1.m3u8", c.getSource());
        assertTrue("超时时长 is back", c.supportSetting().get(10).isAdded());
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("http://live.second-site.example/live/cctv5/2.m3u8", c.getSource());
    }

    @Test
    public void emptySourceAddressMovesToTheNextSource() throws Exception {
        PreferenceUtil.putString("last_channel", "movie");
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        c.changeSetting(4, 0); // a manual choice on 电影频道
        // The channel after movie is bad; its source with an empty address is passed over for the
        // second source.
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("bad", c.getLiveChannel().id);
        assertEquals("http://live.second-site.example/live/bad/2.m3u8", c.getSource());
        LiveTestSupport.waitFor(() -> c.getVideoPlayer().isPlaying());
        assertTrue(c.getVideoPlayer().isPlaying());
    }

    @Test
    public void feedbackRowListsTheCatalogueReasons() throws Exception {
        // the catalogue an earlier test in this JVM loaded is forgotten, as on a fresh start
        Field config = PlayerParser.class.getDeclaredField("sConfig");
        config.setAccessible(true);
        config.set(null, null);
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        // Row 11 is the feedback row, with four reasons and 画面卡顿 last.
        assertEquals(4, c.getSettings(11).size());
        assertEquals("画面卡顿", c.getSettings(11).get(3));
    }
}
