/*
 * Keeps an offset between the local clock and a network-provided time, so getCurrentTime returns
 * corrected milliseconds. A single high-priority HandlerThread runs TimeSyncTask, which updates
 * timeOffset and lastSyncTime and reschedules itself through scheduleSync every 10 seconds. The
 * singleton also owns the OkHttpClient, with a 5-second connect timeout, that the task uses.
 */
package com.brivelia.dev.common.util;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class TimeManager {
    private static Handler handler = null;

    static {
        final HandlerThread thread = new HandlerThread("TimeManager");
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    private static volatile TimeManager instance = null;

    public static synchronized TimeManager getInstance() {
        if(instance == null) {
            synchronized (TimeManager.class) {
                if(instance  == null) {
                    instance = new TimeManager();
                }
            }
        }

        return instance;
    }

    /**
     * Both fields are written by TimeSyncTask on the handler thread and read by getCurrentTime on
     * any thread; timeOffset starts at 0, so time stays uncorrected until the first successful
     * sync.
     */
    long timeOffset = 0, lastSyncTime = 0;
    final OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).build();

    public final long getCurrentTime() {
        return System.currentTimeMillis() + timeOffset;
    }

    private final Runnable syncRunnable = new TimeSyncTask(this);
    private boolean scheduled;

    private TimeManager() {
    }

    // 每10秒同步一次
    final synchronized void scheduleSync() {
        // Calling removeCallbacks before postDelayed keeps at most one pending sync in the queue,
        // even when scheduleSync is called repeatedly.
        if(!scheduled) {
            handler.removeCallbacks(syncRunnable);
            handler.postDelayed(syncRunnable, 10000);
        }
    }
}
