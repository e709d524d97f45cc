/*
 * Stand-in for desugar's runtime class com.google.devtools.build.android.desugar.runtime.ThrowableExtension
 * (the Android build tool's desugar adds it to apps; it is served by no Maven repository).
 * Only the member the app calls: printStackTrace(Throwable).
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
