/*
 * Robolectric tests that launch LiveActivity through LiveTestSupport and check its
 * LiveControllerManager. They cover the start channel, up/down switching with wrap-around, the
 * channel remembered across a restart, BACK finishing the activity, scale and decoder settings
 * written to the "media" preferences, and hidden channels being skipped. Each test launches a
 * fresh activity. launch returns only after the start channel has a surface and plays, so the
 * assertions can read the player state at once.
 */
package com.brivelia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;

import org.robolectric.RuntimeEnvironment;

import com.brivelia.BrandRunner;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.live.db.ChannelDao;
import com.brivelia.live.db.LiveChannel;
import com.brivelia.live.db.LiveType;
import com.brivelia.player.Media.HardwarePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(BrandRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveStartTest {

    @Test
    public void startPlaysFirstChannelAndUpDownSwitch() throws Exception {
        // launch starts the local server, reports Wi-Fi, builds the activity and runs the main
        // looper until the start channel is set and playing.
        ActivityController<LiveActivity> ac = LiveTestSupport.launch();
        LiveControllerManager c = ac.get().getController();
        assertEquals("cctv1", c.getLiveChannel().id);
        assertEquals("http://live.primary-site.example/live/cctv1/1.m3u8", c.getSource());
        assertTrue(c.getVideoPlayer().mPlayer instanceof HardwarePlayer);
        assertTrue(c.getVideoPlayer().isPlaying());

        // press sends the key's down and up to the topmost window that takes keys, then idles the
        // main looper, so the switch is done by the next line.
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("cctv2", c.getLiveChannel().id);
        // The type holds cctv1, cctv2 and cctv5, so from cctv2 one UP reaches cctv1 at index 0 and
        // a second UP wraps to the last index, 2, which is cctv5.
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_UP);
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("wraps to the last channel of the type", "cctv5", c.getLiveChannel().id);
        // the last channel played is the start channel next time
        LiveControllerManager next = LiveTestSupport.restart(ac).get().getController();
        // restart pauses, stops and destroys the activity, then launches again on the same
        // preferences and database.
        assertEquals("cctv5", next.getLiveChannel().id);
        // With no panel open, BACK reaches the player and finishes the activity; the check goes
        // through the player's context because that is the activity.
        LiveTestSupport.press(KeyEvent.KEYCODE_BACK);
        assertTrue(next.getVideoPlayer().getContext() instanceof LiveActivity
                && ((LiveActivity) next.getVideoPlayer().getContext()).isFinishing());
    }

    @Test
    public void decoderAndScaleReachPlayerAndPreferences() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        Context ctx = RuntimeEnvironment.getApplication();
        // Setting row 0 is the scale; the -1 default makes the read fail if nothing was stored
        // under "live_scale".
        c.changeSetting(0, 1);
        assertEquals(1, Utils.getSharedPreferences(ctx, "media").getInt("live_scale", -1));
        assertEquals(1, c.getSetting(0));
        // Row 1 is the decoder. The preference keeps 102 as chosen, while the player reports 100.
        c.changeSetting(1, 102);
        assertEquals(102, Utils.getSharedPreferences(ctx, "media").getInt("player_decoder", -1));
        assertEquals("smart decoding plays on the hard decoder", 100, c.getVideoPlayer().getDecodeType());
    }

    @Test
    public void emptyTypeAndHiddenChannels() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The record is saved before launch, so the catalogue the controller loads already sees
        // cctv2 as hidden.
        LiveChannel hidden = new LiveChannel();
        hidden.id = "cctv2";
        hidden.hidden = true;
        new ChannelDao(ctx).saveChannel(hidden);
        LiveControllerManager c = LiveTestSupport.launch().get().getController();

        // The fourth entry under the root "频道" is the type with id 1, which holds the three
        // channels.
        LiveType cctv = c.getTypesByRoot("频道").get(3);
        assertEquals(1, cctv.id);
        ArrayList<LiveChannel> visible = c.getVisibleChannels(cctv);
        assertEquals(2, visible.size());
        assertFalse(visible.contains(hidden));
        // From cctv1, one step forward lands on cctv2, which is hidden, so the switch goes on to
        // cctv5.
        c.switchChannel(1);
        assertEquals("the hidden channel is skipped", "cctv5", c.getLiveChannel().id);

        assertTrue("the favourites start empty", c.getChannelsByType(LiveControllerManager.FAV_TYPE).isEmpty());
        // Replaces the catalogue with one type and no channels, then reads the type back at the
        // same position under the root.
        c.setLiveData("{\"types\":[{\"id\":9,\"name\":\"空\"}],\"channels\":[]}");
        LiveType empty = c.getTypesByRoot("频道").get(3);
        assertTrue(c.getChannelsByType(empty).isEmpty());
        // With no channel to start on, the player keeps cctv5 from earlier in this test.
        c.playStartChannel();
        assertEquals("nothing to start on an empty catalogue", "cctv5", c.getLiveChannel().id);
    }
}
