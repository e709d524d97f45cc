/*
 * Reports a file download's start, progress and outcome; HttpClient.download makes these calls on
 * its own thread.
 */
package com.brivelia.net;

/**
 * 下载到文件的过程通知（在下载线程回调）
 */
public interface DownloadCallback {

    void onStart();

    /**
     * 已下载的百分比，0-100
     */
    void onProgress(int progress);

    void onSuccess();

    void onFailure();
}
