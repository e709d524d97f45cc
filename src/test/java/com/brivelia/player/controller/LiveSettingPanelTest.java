package com.brivelia.player.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.brivelia.BrandRunner;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.LiveTestSupport;
import com.brivelia.live.setting.OptimizationView;
import com.brivelia.live.setting.SettingView;
import com.brivelia.live.upgrad.UpgradView;
import com.xw.app.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The XW software-settings row through the start: 软件更新, 软件优化 and 设置 each show their view
 * in the settings panel; MENU three times on 软件更新 shows the device line, and BACK closes the
 * device line, then a sub view, then the panel.
 */
@RunWith(BrandRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveSettingPanelTest {

    @Test
    public void settingRowSwitchesBetweenTheThreeViews() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        PlayerMenuTest.press(KeyEvent.KEYCODE_MENU);
        for (int i = 0; i < 5; i++) {
            PlayerMenuTest.press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        PlayerMenuTest.press(KeyEvent.KEYCODE_DPAD_CENTER);
        LiveSettingPanel panel = (LiveSettingPanel) c.getController(LiveControllerManager.SETTING_CONTROLLER);
        assertTrue(c.isShowing() && c.isShowing(LiveControllerManager.SETTING_CONTROLLER));
        UpgradView upgrad = LiveTestSupport.find(panel.getView(), UpgradView.class);
        assertEquals("已是最新版本!", ((TextView) upgrad.findViewById(R.id.upgrad_state)).getText().toString());
        for (int i = 0; i < 3; i++) {
            PlayerMenuTest.press(KeyEvent.KEYCODE_MENU);
        }
        assertFalse(panel.isDeviceInfoHidden());
        PlayerMenuTest.press(KeyEvent.KEYCODE_BACK);
        assertTrue(panel.isDeviceInfoHidden());
        assertTrue(c.isShowing());
        PlayerMenuTest.press(KeyEvent.KEYCODE_BACK);
        assertFalse(c.isShowing());

        // the menu comes back on the row: LEFT is 软件优化
        PlayerMenuTest.press(KeyEvent.KEYCODE_MENU);
        PlayerMenuTest.press(KeyEvent.KEYCODE_DPAD_LEFT);
        PlayerMenuTest.press(KeyEvent.KEYCODE_DPAD_CENTER);
        OptimizationView optimization = LiveTestSupport.find(panel.getView(), OptimizationView.class);
        assertNotNull(optimization);
        assertTrue(((TextView) optimization.findViewById(R.id.optimization_state)).getText().toString().startsWith("优化完成"));
        PlayerMenuTest.press(KeyEvent.KEYCODE_BACK);

        // RIGHT of 软件更新 is 设置: OK on its first row opens the values, BACK closes them
        PlayerMenuTest.press(KeyEvent.KEYCODE_MENU);
        PlayerMenuTest.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        PlayerMenuTest.press(KeyEvent.KEYCODE_DPAD_CENTER);
        SettingView setting = LiveTestSupport.find(panel.getView(), SettingView.class);
        assertNotNull(setting);
        PlayerMenuTest.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(setting.isSubViewShowing());
        PlayerMenuTest.press(KeyEvent.KEYCODE_BACK);
        assertFalse(setting.isSubViewShowing());
        assertTrue(c.isShowing(LiveControllerManager.SETTING_CONTROLLER) && c.isShowing());
    }
}
