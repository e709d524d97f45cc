/*
 * Updates the upload dialog once a log upload has succeeded. It reads the dialog through the
 * callback, gives the post button its success text and background, fills the version, time and
 * ticket lines, and swaps the uploading layout for the after-upload layout. It then clears the
 * dialog's uploading flag.
 */
package com.brivelia.player.controller;

import android.view.View;

import com.brivelia.dev.common.util.Utils;
import com.xw.app.main.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志上传成功: shows the ticket, the version and the upload time; the button then closes the
 * dialog.
 */
final class SuccessRunnable implements Runnable {
    final ResultCallback callback;
    final String ticket;

    SuccessRunnable(ResultCallback callback, String ticket) {
        this.callback = callback;
        this.ticket = ticket;
    }

    @Override
    public final void run() {
        PlayerMenu.InfoDialog dialog = callback.dialog;
        dialog.postButton.setText("日志上传成功!");
        dialog.postButton.setBackgroundResource(R.drawable.bg_exit_btn_sel);
        // Formats the current time in the device's default locale and time zone as month-day and
        // 24-hour time, with no year.
        String time = new SimpleDateFormat("MM-dd HH:mm").format(new Date());
        dialog.timeView.setText("版本号：" + Utils.getVersionName(dialog.getContext()) + " 上传时间：" + time);
        dialog.ticketView.setText(ticket);
        dialog.hintView.setVisibility(View.VISIBLE);
        dialog.uploadingLayout.setVisibility(View.GONE);
        dialog.afterUploadLayout.setVisibility(View.VISIBLE);
        dialog.uploading = false;
    }
}
