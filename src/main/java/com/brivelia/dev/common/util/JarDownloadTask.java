/*
 * Runnable queued by DownloadFileUtils.download that downloads url into a file named fileName
 * under Utils.getTempDir. It reports through a JarDownloadCallback wrapped around this task, so
 * events reach this task's listener.
 */
package com.brivelia.dev.common.util;

import android.content.Context;

import com.brivelia.net.DownloadCallback;
import com.brivelia.net.HttpClient;

import java.io.File;

final class JarDownloadTask implements Runnable {
	
	final Context context;
	
	final String fileName;
	
	final String url;
	
	final DownloadFileUtils.DownloadListener listener;
	
	JarDownloadTask(final Context context, final String fileName, final String url, final DownloadFileUtils.DownloadListener listener) {
		
		this.context = context;
		
		this.fileName = fileName;
		
		this.url = url;
		
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		
		// The destination path is built on the worker thread when the task runs, so
		// Utils.getTempDir is called off the caller's thread.
		final File file =  new File(Utils.getTempDir(context), fileName);
		final DownloadCallback callback = new JarDownloadCallback(this);
		
		HttpClient.getInstance().download(url, file.getPath(), callback);
	}	
}
