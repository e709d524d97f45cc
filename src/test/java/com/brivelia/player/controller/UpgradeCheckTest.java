/*
 * Presses through the CM menu to the update check twice: first with the installed version equal to
 * the published one, then with versionCode lowered to 0. It checks the dialog, its timed dismissal
 * and the toast that follows.
 */
package com.brivelia.player.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.TextView;

import com.brivelia.BrandRunner;
import com.brivelia.live.LiveTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The CM 检查更新 row through the start, against the version the stand-in publishes (1, "1.0"):
 * the same version shows "已是最新版本!" for 2 s; an older installed version is told the newer one.
 */
@RunWith(BrandRunner.class)
@BrandRunner.Cm
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class UpgradeCheckTest {

    @Test
    public void checkTellsNewestOrTheNewerVersion() throws Exception {
        LiveTestSupport.launch();
        PlayerMenuTest.press(KeyEvent.KEYCODE_MENU);
        // Nine DOWNs from the first row reach the check row.
        for (int i = 0; i < 9; i++) {
            PlayerMenuTest.press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_CENTER);
        LiveTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("已是最新版本!", LiveTestSupport.find(dialog.getWindow().getDecorView(), TextView.class).getText().toString());
        // Two settles are needed before the dialog has closed itself.
        LiveTestSupport.settle();
        LiveTestSupport.settle();
        assertFalse(dialog.isShowing());

        Context ctx = RuntimeEnvironment.getApplication();
        // versionCode 0 is below the published 1, so the same press now reports a newer version.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionCode = 0;
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_CENTER);
        LiveTestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("发现新版本V1.0：修复已知问题", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // The newer version is reported by toast only, so the dialog count stays at the one dialog
        // shown first.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
