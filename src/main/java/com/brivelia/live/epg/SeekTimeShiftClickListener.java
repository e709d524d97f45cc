package com.brivelia.live.epg;

import android.view.View;

/**
 * As TimeShiftClickListener: a click pauses shift playback, or resumes it and hides the overlay.
 */
final class SeekTimeShiftClickListener implements View.OnClickListener {

	final SeekTimeShiftController host;

	SeekTimeShiftClickListener(SeekTimeShiftController seekTimeShiftController) {
		host = seekTimeShiftController;
	}

	@Override
	public final void onClick(View v) {
		if (host.control.isShiftPlaying()) {
			if (host.control.supportTs()) {
				host.pausePlayback();
				host.handler.removeMessages(0);
			}
		} else {
			host.resumePlayback();
			if (host.getHost() != null) {
				host.getHost().hide();
			}
		}
	}
}
