/*
 * Routes Runnables either onto the main looper through one shared Handler or onto TaskExecutor's
 * background pool; the two delayed post forms behave the same.
 */
package com.brivelia.dev.common.http;

import android.os.Handler;
import android.os.Looper;

import com.brivelia.dev.common.util.TaskExecutor;

/**
 * 线程工具：post系列在主线程执行，execute在后台线程池执行（不是网络客户端，网络请求见com.brivelia.net.HttpClient）
 */
public final class ThreadHelper {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        sMainHandler.post(runnable);
    }

    public static void post(Runnable runnable, long delayMillis) {
        sMainHandler.postDelayed(runnable, delayMillis);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        sMainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 已在主线程时立即执行，否则post到主线程
     */
    public static void runOnUiThread(Runnable runnable) {
        // Comparing loopers tells whether the caller is on the main thread; running directly there
        // avoids queueing behind pending main-thread messages.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    public static void execute(Runnable runnable) {
        TaskExecutor.execute(runnable);
    }
}
