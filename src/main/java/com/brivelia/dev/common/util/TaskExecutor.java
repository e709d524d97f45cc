/*
 * Runs Runnables on one shared cached thread pool that is created on first use. A null task is
 * ignored, and any rejection or error during submission is printed rather than thrown.
 */
package com.brivelia.dev.common.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

	private static ExecutorService executor;
	private static ExecutorService getExecutor() {
		if(executor == null) {
			synchronized(TaskExecutor.class) {
				if(executor == null) {
					// A cached pool adds threads on demand and reuses idle ones, so queued tasks
					// start without waiting for each other.
					executor = Executors.newCachedThreadPool();
				}
			}
		}
		return executor;
	}
	
	public static void execute(final Runnable runnable) {
		
		if(runnable == null) {
			return ;
		}
		
		try {
			
			getExecutor().execute(runnable);
			
		} catch(final Throwable e) {
			
			ThrowableExtension.printStackTrace(e);
		}
	}
}
