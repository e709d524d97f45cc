/*
 * Receives a transfer's outcome: a result string or a failure message.
 */
package com.brivelia.live.net.download;

/**
 * 上传/下载结果
 */
public interface DownloadListener {

	void onSuccess(String result);

	void onFailure(String message);
}
