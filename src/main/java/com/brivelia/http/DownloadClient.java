package com.brivelia.http;

/**
 * 同com.brivelia.net.DownloadClient（getInstance、getString、downloadString、post）
 */
public final class DownloadClient extends com.brivelia.net.DownloadClient {

    private DownloadClient() {
    }
}
