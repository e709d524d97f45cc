package com.brivelia.dev.common.http;

/**
 * 同HttpClient.post：在主线程执行
 */
public final class HttpHelper {

    public static void post(Runnable runnable) {
        HttpClient.post(runnable);
    }
}
