package com.brivelia.player.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;

import com.brivelia.BrandRunner;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.LiveTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The XW wheel menu through the start: MENU opens it on the scale row, DOWN turns the wheel to the
 * decoder, RIGHT and OK choose soft decoding.
 */
@RunWith(BrandRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayerMenuTest {

    @Test
    public void menuChoosesSoftDecodeAndRefusesAChangeTooSoon() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        Context ctx = RuntimeEnvironment.getApplication();

        press(KeyEvent.KEYCODE_MENU);
        assertTrue(c.getCurrentController() instanceof PlayerMenu);
        assertTrue(c.isShowing(LiveControllerManager.MENU_CONTROLLER));
        PlayerMenu menu = (PlayerMenu) c.getCurrentController();
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("硬解", ((android.widget.TextView) menu.selectedView.getTag()).getText().toString());
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(101, Utils.getSharedPreferences(ctx, "media").getInt("player_decoder", -1));
        assertEquals(101, c.getVideoPlayer().getDecodeType());

        // back to hard decoding while the player still prepares the stream: refused
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_LEFT);
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("切换解码方式过快，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(101, c.getVideoPlayer().getDecodeType());

        // once it plays again the change goes through
        LiveTestSupport.settle();
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(100, c.getVideoPlayer().getDecodeType());
        assertEquals(100, Utils.getSharedPreferences(ctx, "media").getInt("player_decoder", -1));
    }

    static void press(int keyCode) throws InterruptedException {
        LiveTestSupport.press(keyCode);
        LiveTestSupport.settle();
    }
}
