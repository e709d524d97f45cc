package com.brivelia.player.controller;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.dev.common.http.HttpClient;
import com.brivelia.live.net.download.DownloadListener;

final class ResultCallback implements DownloadListener {
    final PlayerMenu.InfoDialog dialog;

    ResultCallback(PlayerMenu.InfoDialog infoDialog) {
        dialog = infoDialog;
    }

    @Override
    public final void onSuccess(String ticket) {
        // Results are handed on through HttpClient.post instead of being handled on the callback
        // thread.
        HttpClient.post(new SuccessRunnable(this, ticket));
    }

    @Override
    public final void onFailure(String message) {
        // A failure waits five seconds before it is posted, blocking the calling thread for that
        // time.
        try {
            Thread.sleep(5000L);
        } catch (Exception exception) {
            ThrowableExtension.printStackTrace(exception);
        }
        HttpClient.post(new FailureRunnable(this, message));
    }
}
