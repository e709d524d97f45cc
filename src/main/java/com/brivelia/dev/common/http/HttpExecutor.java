package com.brivelia.dev.common.http;

/**
 * 同HttpClient：execute在后台，post在主线程
 */
public final class HttpExecutor {

    public static void execute(Runnable runnable) {
        HttpClient.execute(runnable);
    }

    public static void post(Runnable runnable) {
        HttpClient.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HttpClient.postDelayed(runnable, delayMillis);
    }
}
