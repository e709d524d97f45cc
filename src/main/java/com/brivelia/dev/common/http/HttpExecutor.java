package com.brivelia.dev.common.http;

/**
 * 同ThreadHelper：execute在后台，post在主线程
 */
public final class HttpExecutor {

    public static void execute(Runnable runnable) {
        ThreadHelper.execute(runnable);
    }

    public static void post(Runnable runnable) {
        ThreadHelper.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        ThreadHelper.postDelayed(runnable, delayMillis);
    }
}
