/*
 * Download listener for a PlayerMenu.InfoDialog. It forwards success and failure through
 * ThreadHelper.post as a SuccessRunnable or FailureRunnable carrying this callback and the string.
 */
package com.brivelia.player.controller;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.dev.common.http.ThreadHelper;
import com.brivelia.live.net.download.DownloadListener;

final class ResultCallback implements DownloadListener {
    final PlayerMenu.InfoDialog dialog;

    ResultCallback(PlayerMenu.InfoDialog infoDialog) {
        dialog = infoDialog;
    }

    @Override
    public final void onSuccess(String ticket) {
        // Results are handed on through ThreadHelper.post instead of being handled on the callback
        // thread.
        ThreadHelper.post(new SuccessRunnable(this, ticket));
    }

    @Override
    public final void onFailure(String message) {
        try {
            // Failure is held 5 s on the calling thread before it is reported; an interrupt is
            // only printed, and the failure is still posted.
            Thread.sleep(5000L);
        } catch (Exception exception) {
            ThrowableExtension.printStackTrace(exception);
        }
        ThreadHelper.post(new FailureRunnable(this, message));
    }
}
