/*
 * Adapts the HTTP client's DownloadCallback to the listener held by a JarDownloadTask, forwarding
 * each event unchanged and doing nothing when that listener is null.
 */
package com.brivelia.dev.common.util;

import com.brivelia.net.DownloadCallback;

final class JarDownloadCallback implements DownloadCallback {

	final JarDownloadTask task;
	
	JarDownloadCallback(final JarDownloadTask task) {
		this.task = task;
	}
	
	@Override
	public final void onSuccess() {
		if(task.listener != null) {
			task.listener.onSuccess();
		}
	}

	@Override
	public final void onProgress(final int progress) {
		
		if(task.listener != null) {
			task.listener.onProgress(progress);
		}
	}

	@Override
	public final void onStart() {
		if(task.listener != null) {
			task.listener.onStart();
		}
	}

	@Override
	public final void onFailure() {
		if(task.listener != null) {
			task.listener.onFailure();
		}
	}
}
