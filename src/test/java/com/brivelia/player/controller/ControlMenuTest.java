/*
 * Drives the CM list menu with key presses, each followed by a settle, and checks the results in
 * the media preferences, the video player and the menu's value list. labels reads the value texts
 * directly from the rows the RecyclerView has laid out.
 */
package com.brivelia.player.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brivelia.BrandRunner;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.LiveTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The CM list menu through the start: MENU opens it on the line row, DOWN goes to the decoder row,
 * LEFT into its values, DOWN and OK choose soft decoding; the line row of a channel with three
 * live sources lists and switches them.
 */
@RunWith(BrandRunner.class)
@BrandRunner.Cm
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ControlMenuTest {

    @Test
    public void menuChoosesSoftDecode() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        Context ctx = RuntimeEnvironment.getApplication();

        // MENU opens on the line row, so DOWN is needed to reach the decoder row before LEFT
        // enters its values. The DOWN inside the values picks the entry that is stored as 101.
        PlayerMenuTest.press(KeyEvent.KEYCODE_MENU);
        assertTrue(c.getCurrentController() instanceof ControlMenu);
        PlayerMenuTest.press(KeyEvent.KEYCODE_DPAD_DOWN);
        PlayerMenuTest.press(KeyEvent.KEYCODE_DPAD_LEFT);
        PlayerMenuTest.press(KeyEvent.KEYCODE_DPAD_DOWN);
        PlayerMenuTest.press(KeyEvent.KEYCODE_DPAD_CENTER);
        // The choice is both stored in the media preferences and applied to the running player.
        assertEquals(101, Utils.getSharedPreferences(ctx, "media").getInt("player_decoder", -1));
        assertEquals(101, c.getVideoPlayer().getDecodeType());
    }

    @Test
    public void lineRowListsAndSwitchesTheSources() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        // UP changes the channel to the one the test expects to carry three live sources.
        PlayerMenuTest.press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("cctv5", c.getLiveChannel().id);

        PlayerMenuTest.press(KeyEvent.KEYCODE_MENU);
        ControlMenu menu = (ControlMenu) c.getCurrentController();
        // Labels come in source order: the first two carry a quality suffix and the third has
        // none.
        assertEquals(new ArrayList<>(java.util.Arrays.asList("源1(高清)", "源2(标清)", "源3")), labels(menu));
        PlayerMenuTest.press(KeyEvent.KEYCODE_DPAD_LEFT);
        PlayerMenuTest.press(KeyEvent.KEYCODE_DPAD_DOWN);
        PlayerMenuTest.press(KeyEvent.KEYCODE_DPAD_DOWN);
        PlayerMenuTest.press(KeyEvent.KEYCODE_DPAD_CENTER);
        // Two DOWNs from the first value select zero-based index 2, the third source. Its URL
        // becomes the current source, and its row stays selected in the value adapter.
        assertEquals(2, c.getLiveChannel().liveSourceIndex);
        assertEquals("http://live.third-site.example/live/cctv5/3.m3u8", c.getSource());
        assertEquals(2, menu.valueAdapter.getSelectedPos());
    }

    private static ArrayList<String> labels(ControlMenu menu) {
        ArrayList<String> list = new ArrayList<>();
        View root = menu.getView();
        // Only rows laid out as children are read, so the list holds the visible values in display
        // order.
        android.support.v7.widget.RecyclerView values = root.findViewById(com.xw.app.main.R.id.menu_cm_setting_list);
        for (int i = 0; i < values.getChildCount(); i++) {
            list.add(((TextView) values.getChildAt(i).findViewById(com.xw.app.main.R.id.m_cm_txt)).getText().toString());
        }
        return list;
    }
}
