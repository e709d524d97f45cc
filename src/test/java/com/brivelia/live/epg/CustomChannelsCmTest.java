package com.brivelia.live.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.brivelia.BrandRunner;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.LiveTestSupport;
import com.brivelia.live.db.LiveChannel;
import com.brivelia.live.pop.EditCustomPop;
import com.brivelia.player.parse.PlayerParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Custom channels on CM through the start: a share code typed on the keypad of 添加分享 adds its
 * channels, a second one replaced through the choose dialog leaves none of the first, an unknown
 * code says so; the menu's 清除自建 empties the custom type, and a category its 隐藏频道 hides leaves
 * the panel.
 */
@BrandRunner.Cm
@RunWith(BrandRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CustomChannelsCmTest {

    @Test
    public void shareCodesAddAndReplaceCustomChannels() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        LiveEpgPanel panel = LiveEpgPanelTest.open(c);
        LiveEpgPanelTest.key(KeyEvent.KEYCODE_DPAD_LEFT);
        for (int i = 0; i < 7; i++) {
            LiveEpgPanelTest.key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals(LiveControllerManager.ADD_SHARE_TYPE, panel.getCurrentType());

        type(panel, "999999");
        LiveTestSupport.waitFor(() -> "无法匹配分享码，请输入有效分享码！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("无法匹配分享码，请输入有效分享码！", ShadowToast.getTextOfLatestToast());

        clear(panel);
        type(panel, "123456");
        LiveTestSupport.waitFor(() -> c.getCustomChannelCount(false) == 2);
        assertEquals(Arrays.asList("share_doc", "share_cartoon"), ids(c.getChannelsByType(LiveControllerManager.CUSTOM_TYPE)));
        assertEquals("自建频道已更新，请打开频道列表查看！", ShadowToast.getTextOfLatestToast());

        clear(panel);
        type(panel, "654321");
        LiveTestSupport.waitFor(() -> panel.chooseCustomDialog != null && panel.chooseCustomDialog.isShowing());
        LiveEpgPanelTest.key(KeyEvent.KEYCODE_DPAD_RIGHT); // 直接替换
        LiveEpgPanelTest.key(KeyEvent.KEYCODE_DPAD_CENTER);
        LiveTestSupport.waitFor(() -> c.getCustomChannelCount(false) == 1);
        assertEquals(Arrays.asList("share_opera"), ids(c.getChannelsByType(LiveControllerManager.CUSTOM_TYPE)));
        assertEquals("the typed code is cleared", "", panel.customNumLayout.getNumber());

        // the reused dialog acts on the code just typed, not on 654321
        type(panel, "123456");
        LiveTestSupport.waitFor(() -> panel.chooseCustomDialog.isShowing());
        LiveEpgPanelTest.key(KeyEvent.KEYCODE_DPAD_RIGHT); // 直接替换
        LiveEpgPanelTest.key(KeyEvent.KEYCODE_DPAD_CENTER);
        LiveTestSupport.waitFor(() -> c.getCustomChannelCount(false) == 2);
        assertEquals(Arrays.asList("share_doc", "share_cartoon"), ids(c.getChannelsByType(LiveControllerManager.CUSTOM_TYPE)));
    }

    @Test
    public void menuClearsTheCustomChannels() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        assertTrue(PlayerParser.addCustomChannel("8001", true));
        assertEquals(2, c.getCustomChannelCount(true));

        // 清除自建: the ninth row of the CM menu
        LiveEpgPanelTest.key(KeyEvent.KEYCODE_MENU);
        for (int i = 0; i < 8; i++) {
            LiveEpgPanelTest.key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        LiveEpgPanelTest.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("自建频道已清空", ShadowToast.getTextOfLatestToast());
        assertTrue(c.getChannelsByType(LiveControllerManager.CUSTOM_TYPE).isEmpty());
        assertEquals(0, c.getCustomChannelCount(true));
    }

    @Test
    public void categoryHiddenInTheMenuLeavesThePanel() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        // 隐藏频道: the eighth row of the CM menu; 卫视频道 is the dialog's second category
        LiveEpgPanelTest.key(KeyEvent.KEYCODE_MENU);
        for (int i = 0; i < 7; i++) {
            LiveEpgPanelTest.key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        LiveEpgPanelTest.key(KeyEvent.KEYCODE_DPAD_CENTER);
        LiveEpgPanelTest.key(KeyEvent.KEYCODE_DPAD_DOWN);
        LiveEpgPanelTest.key(KeyEvent.KEYCODE_DPAD_CENTER);
        LiveEpgPanelTest.key(KeyEvent.KEYCODE_BACK);

        LiveEpgPanel panel = LiveEpgPanelTest.open(c);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < panel.typeAdapter.getItemCount(); i++) {
            names.add(panel.typeAdapter.getItem(i).name);
        }
        assertEquals(Arrays.asList("我的收藏", "热门频道", "全部频道", "央视频道", "北京频道", "测试频道", "轮播频道", "网络频道",
                "自建频道", "添加分享"), names);
    }

    /** Digits clicked on the keypad, as OK on each key does. */
    private static void type(LiveEpgPanel panel, String number) throws InterruptedException {
        for (char digit : number.toCharArray()) {
            int index = Arrays.asList(EditCustomPop.keyLabels).indexOf(String.valueOf(digit));
            panel.addGridLayout.getChildAt(index).performClick();
        }
        LiveTestSupport.settle();
    }

    /** The delete key, once for each digit. */
    private static void clear(LiveEpgPanel panel) {
        while (!panel.customNumLayout.getNumber().isEmpty()) {
            panel.addGridLayout.getChildAt(EditCustomPop.iconIndex).performClick();
        }
    }

    private static ArrayList<String> ids(ArrayList<LiveChannel> channels) {
        ArrayList<String> ids = new ArrayList<>();
        for (LiveChannel ch : channels) {
            ids.add(ch.id);
        }
        return ids;
    }
}
