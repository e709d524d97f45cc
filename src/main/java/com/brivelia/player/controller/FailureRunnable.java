/*
 * Switches the feedback dialog from its loading state to its failed state. Clearing uploading lets
 * the next click on postButton dismiss the dialog through InfoDialog.onClick, and it must run on
 * the UI thread because it touches views.
 */
package com.brivelia.player.controller;

import android.view.View;

import com.xw.app.main.R;

/**
 * 日志上传失败: shows why, and the button becomes "退出".
 */
final class FailureRunnable implements Runnable {
    final ResultCallback callback;
    final String message;

    FailureRunnable(ResultCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public final void run() {
        PlayerMenu.InfoDialog dialog = callback.dialog;
        dialog.uploading = false;
        dialog.loadLayout.setVisibility(View.GONE);
        dialog.failView.setText("上传失败：" + message);
        dialog.failView.setVisibility(View.VISIBLE);
        dialog.postButton.setText("退出");
        dialog.postButton.setBackgroundResource(R.drawable.bg_exit_btn_sel);
    }
}
