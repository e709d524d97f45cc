/*
 * A tap on the overlay pauses running playback only when time shift is supported, cancelling
 * message 0 so the paused bar stays; a tap on paused playback resumes it and hides the host.
 */
package com.brivelia.live.epg;

import android.view.View;

import com.brivelia.dev.common.util.LogUtil;

final class TimeShiftClickListener implements View.OnClickListener {

	final TimeShiftController host;

	TimeShiftClickListener(TimeShiftController timeShiftController) {
		host = timeShiftController;
	}

	@Override
	public final void onClick(View v) {
		if (host.control.isShiftPlaying()) {
			if(host.control.supportTs()){
				LogUtil.i(TimeShiftController.TAG, "executePause-->");
				host.pausePlayback();
				host.handler.removeMessages(0);
			}
		} else {
			host.resumePlayback();
			if (host.getHost() != null) {
				LogUtil.i(TimeShiftController.TAG, "DISMISS-->");
				host.getHost().hide();
			}
		}
	}
}
