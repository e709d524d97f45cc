/*
 * Opens the contact panel from the XW menu, waits for the QR bitmap it produces and decodes it
 * with ZXing to compare the text with the expected join address. The main looper is then advanced
 * 10 s so the panel hides on its own. After that the panel is reopened through contact, drawn once
 * before its new bitmap exists, and closed with RIGHT.
 */
package com.brivelia.player.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;

import com.brivelia.BrandRunner;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.LiveTestSupport;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The XW contact row through the start: OK shows the QR panel, whose code carries the join
 * address the stand-in serves; it hides itself after 10 s, and RIGHT closes it too.
 */
@RunWith(BrandRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QQControllerTest {

    @Test
    public void contactRowShowsTheServedAddressAsQrAndHidesAfter10s() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        PlayerMenuTest.press(KeyEvent.KEYCODE_MENU);
        // Six DOWNs from the scale row land on the contact row.
        for (int i = 0; i < 6; i++) {
            PlayerMenuTest.press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        PlayerMenuTest.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(c.isShowing() && c.isShowing(LiveControllerManager.QQ_CONTROLLER));
        QQController qq = (QQController) c.getCurrentController();
        // The bitmap is filled in later, so the test polls for it instead of reading it at once.
        LiveTestSupport.waitFor(() -> qq.qrBitmap != null);
        assertEquals("http://qun.primary-site.example/join?group=123456789", decode(qq.qrBitmap));

        // Advances the main looper's clock by 10 s, which runs the delayed hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(c.isShowing());

        // shown again (the row's hook), the panel draws before the new code arrives
        c.contact("123456789");
        assertTrue(c.isShowing(LiveControllerManager.QQ_CONTROLLER) && c.isShowing());
        // 1280x720 matches the configured screen size.
        qq.getView().getRootView().draw(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)));
        LiveTestSupport.waitFor(() -> qq.qrBitmap != null);
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertFalse(c.isShowing());
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // getPixels copies the ARGB pixels row by row, and the reader throws if it finds no QR
        // code.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
