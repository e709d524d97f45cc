package com.brivelia.live.log;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brivelia.BrandRunner;
import com.brivelia.live.LiveTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 问题反馈's upload of the captured log (the log host of the stand-in).
 */
@RunWith(BrandRunner.class)
public class LogCollectorTest {

    @Test
    public void rotationDuringAnUploadLeavesItsSuccessAlone() throws Exception {
        LiveTestSupport.startServer();
        Context app = RuntimeEnvironment.getApplication();
        // without looping a rotation after the first stops the capture: the first rotation, then
        // capture on for its last one-minute period
        app.getSharedPreferences("main", Context.MODE_PRIVATE).edit().putBoolean("logcat_loop", false).commit();
        LogCollector log = LogCollector.init(app, 60 * 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        log.start();

        final List<String> results = Collections.synchronizedList(new ArrayList<String>());
        log.sendLog("其它问题", new LogCollector.ReportCallback() {
            @Override
            public void onSuccess(String logId) {
                results.add("ok");
            }

            @Override
            public void onError(String errorMsg) {
                results.add("error " + errorMsg);
            }
        });
        // the last rotation comes while the upload runs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        LiveTestSupport.waitFor(() -> !results.isEmpty());
        Thread.sleep(500);
        assertEquals("[ok]", results.toString());
    }
}
