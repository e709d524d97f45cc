package com.brivelia.dev.common.http;

/**
 * 同ThreadHelper.post：在主线程执行
 */
public final class HttpHelper {

    public static void post(Runnable runnable) {
        ThreadHelper.post(runnable);
    }
}
