/*
 * Periodic job for TimeManager. When enough time has passed since the last sync, it reads the Date
 * header of an HTTP response and stores the difference from the local clock as the time offset. It
 * then reschedules itself in every case.
 */
package com.brivelia.dev.common.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Date;

import okhttp3.Request;
import okhttp3.Response;

final class TimeSyncTask implements Runnable {

    final TimeManager manager;

    TimeSyncTask(final TimeManager manager) {

        this.manager = manager;
    }

    @Override
    public final void run() {

        // lastSyncTime advances 10000 ms per run before the check, and a request goes out only
        // when the local clock is more than 30 s ahead of that counter. With lastSyncTime at 0,
        // the first run always fetches. Right after a sync at T, the run 10 s later sets the
        // counter to T+10000, sees a difference near 0 and makes no request.
        manager.lastSyncTime += 10000;

        if (System.currentTimeMillis() - manager.lastSyncTime > 30000) {

            final Request request = new Request.Builder().url("http://www.baidu.com").build();

            try {

                final Response response = manager.httpClient.newCall(request).execute();

                final String internetTime = response.header("Date");

                response.close();

                if (!TextUtils.isEmpty(internetTime)) {

                    // Date.parse turns the HTTP date string into epoch milliseconds; if parsing
                    // fails it throws IllegalArgumentException, which is caught below and leaves
                    // the offset unchanged.
                    final long baiduTime = Date.parse(internetTime);

                    if (baiduTime != 0) {

                        manager.lastSyncTime = System.currentTimeMillis();

                        // offset between server time and local clock
                        manager.timeOffset = baiduTime - manager.lastSyncTime;
                    }
                }

                Log.d("TimerManager", "internetTime-->" + internetTime);

            } catch (final Exception e) {

                ThrowableExtension.printStackTrace(e);
            }
        }

        // Rescheduling sits outside the try, so a failed request still queues the next run.
        manager.scheduleSync();
    }
}
