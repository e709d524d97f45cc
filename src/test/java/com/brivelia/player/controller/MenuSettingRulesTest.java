/*
 * Reads the setting rows from supportSetting in three states (live, time-shifted and on a locked
 * channel) and checks which row keys are added and which values they offer. parseNameLabels checks
 * the label text returned for each row key and value.
 */
package com.brivelia.player.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.brivelia.BrandRunner;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.LiveTestSupport;
import com.brivelia.live.db.LiveChannel;
import com.brivelia.player.setting.SettingItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The rules the menus rest on: the rows supportSetting disables for a locked channel and in time
 * shift, and the labels parseName gives the values.
 */
@RunWith(BrandRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MenuSettingRulesTest {

    @Test
    public void lockedChannelAndTimeShiftDisableRows() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        SparseArray<SettingItem> live = c.supportSetting();
        // Row keys as parseName labels them: 0 is scale, 1 decoder, 2 favourite and 4 live source,
        // while 5 is the time-shift line.
        assertTrue(live.get(1).isAdded() && live.get(2).isAdded() && live.get(4).isAdded());
        assertFalse("no time-shift line while live", live.get(5).isAdded());
        // The starting channel offers two sources, indices 0 and 1.
        assertEquals(Arrays.asList(0, 1), live.get(4).getValues());

        // 60 * 1000 gives 60000 ms of time shift. While shifted, the live-source row gives way to
        // row 5, which offers a single value.
        c.changeTsPlay(60 * 1000);
        SparseArray<SettingItem> shift = c.supportSetting();
        assertFalse(shift.get(4).isAdded());
        assertTrue(shift.get(5).isAdded());
        assertEquals(Arrays.asList(0), shift.get(5).getValues());

        // locked ends as the last locked channel in the list, or null if there is none.
        LiveChannel locked = null;
        for (LiveChannel ch : c.getChannelsByType(LiveControllerManager.ALL_TYPE)) {
            if (ch.isLocked) {
                locked = ch;
            }
        }
        c.playChannel(locked, LiveControllerManager.ALL_TYPE);
        SparseArray<SettingItem> lock = c.supportSetting();
        assertFalse(lock.get(1).isAdded());
        assertFalse(lock.get(2).isAdded());
        assertFalse(lock.get(4).isAdded());
        assertTrue(lock.get(0).isAdded());
        // Requesting scale value 1 has no effect, and the scale stays at 4.
        c.changeSetting(0, 1);
        assertEquals("a locked channel keeps its scale", 4, c.getSetting(0));
    }

    @Test
    public void parseNameLabels() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        String[] scale = new String[6];
        for (int i = 0; i < scale.length; i++) {
            scale[i] = c.parseName(0, i);
        }
        // Index 5 yields the same label as index 0.
        assertEquals(Arrays.asList("原始比例", "全屏", "16:9", "4:3", "智能适配", "原始比例"), Arrays.asList(scale));
        assertEquals("硬解", c.parseName(1, 100));
        assertEquals("软解", c.parseName(1, 101));
        assertEquals("智能解码", c.parseName(1, 102));
        // Decoder codes other than 100 and 101, such as 102 or 7, get the smart-decoding label.
        assertEquals("智能解码", c.parseName(1, 7));
        assertEquals("已收藏", c.parseName(2, true));
        assertEquals("未收藏", c.parseName(2, false));
        assertEquals("源1(高清)", c.parseName(4, 0));
        assertEquals("源2(标清)", c.parseName(4, 1));
        // Row 10 returns the string value it is given unchanged.
        assertEquals("20秒", c.parseName(10, "20秒"));
        assertEquals("", c.parseName(14, ""));
    }
}
