package com.brivelia.player.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.brivelia.BrandRunner;
import com.brivelia.live.LiveTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import livestub.LogHandler;

/**
 * The XW 问题反馈 row through the start: the log of this run goes up gzipped, the dialog shows the
 * ticket the log host answers and the upload time; with the log host out of reach it shows why.
 * There is no logcat program here, so the capture thread ends on its error path; the test puts
 * this run's log lines where the thread writes them (cacheDir/LogFile/log/log1.txt).
 */
@RunWith(BrandRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class FeedbackUploadTest {

    @Test
    public void uploadShowsTheTicketOrWhyItFailed() throws Exception {
        LiveTestSupport.launch();
        Context ctx = RuntimeEnvironment.getApplication();
        File log = new File(ctx.getCacheDir(), "LogFile/log/log1.txt");
        log.getParentFile().mkdirs();
        StringBuilder lines = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LiveControllerManager")) {
            lines.append(item.tag).append(": ").append(item.msg).append('\n');
        }
        try (FileWriter out = new FileWriter(log)) {
            out.write(lines.toString());
        }

        // the log host out of reach first (a connection made to it would be kept for the next upload)
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closed));
        try {
            PlayerMenuTest.press(KeyEvent.KEYCODE_MENU);
            PlayerMenuTest.press(KeyEvent.KEYCODE_DPAD_UP);
            LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_CENTER);
            PlayerMenu.InfoDialog failed = (PlayerMenu.InfoDialog) ShadowDialog.getLatestDialog();
            for (int i = 0; i < 60 && failed.uploading; i++) {
                Thread.sleep(200);
                LiveTestSupport.idle();
            }
            assertEquals(View.VISIBLE, failed.failView.getVisibility());
            assertEquals("上传失败：访问异常", failed.failView.getText().toString());
            assertEquals("退出", failed.postButton.getText().toString());
            LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_CENTER);
            assertFalse(failed.isShowing());
        } finally {
            LiveTestSupport.server.useAsProxy();
        }

        PlayerMenuTest.press(KeyEvent.KEYCODE_MENU);
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_CENTER);
        PlayerMenu.InfoDialog dialog = (PlayerMenu.InfoDialog) ShadowDialog.getLatestDialog();
        LiveTestSupport.waitFor(() -> !dialog.uploading);
        String ticket = dialog.ticketView.getText().toString();
        assertTrue(dialog.timeView.getText().toString().startsWith("版本号：1.0 上传时间："));
        String kept = new String(new GZIPInputStream(new ByteArrayInputStream(LogHandler.upload(ticket))).readAllBytes(),
                StandardCharsets.UTF_8);
        assertTrue(lines.toString().contains("playChannel"));
        assertTrue(kept.startsWith("其它问题\n第一个10分钟日志开始\n" + lines + "第一个10分钟日志结束\n"));
    }
}
