/*
 * Two standalone file helpers: one opens permissions on a path tree through a shell chmod, the
 * other closes streams without passing on errors.
 */
package com.brivelia.dev.common.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.Closeable;
import java.io.File;

public final class FileIoUtils
{
	/**
	 * Runs chmod -R 777 as a child process and waits for it to end; every failure is swallowed, so
	 * callers get no signal.
	 */
	public static void chmodRecursive(final File path) {
		
		final String absolutePath = path.getAbsolutePath();
		
		try {
			final Process process = Runtime.getRuntime().exec("chmod -R 777 " + absolutePath);
			process.waitFor();
			process.destroy();
		} catch (final Exception e) {}
	}
	
	/**
	 * Null is ignored and any Throwable from close is printed, so the method can be called from
	 * finally blocks without hiding an earlier exception.
	 */
	public static void closeQuietly(Closeable c) {
		if(c != null) {
			try {
				c.close();
			} catch(Throwable e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
	}
}
