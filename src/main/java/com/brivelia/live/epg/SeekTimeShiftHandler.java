/*
 * Each self-repeating message (2 every second, 4 every 200 ms) keeps itself alive by posting its
 * next copy, so it runs until something removes it; message 3 therefore stops the playback poll
 * and starts a fresh 10 s auto-hide before the chosen position is played.
 */
package com.brivelia.live.epg;

import android.os.Handler;
import android.os.Message;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.util.TimeUtil;
import com.xw.app.main.R;

/**
 * Messages as in TimeShiftHandler: 0 auto-hide, 1 refresh progress, 2 pause-timer tick, 3 apply a
 * finished drag (arg1 = shift position), 4 poll until shift playback runs.
 */
final class SeekTimeShiftHandler extends Handler {

	final SeekTimeShiftController host;

	SeekTimeShiftHandler(SeekTimeShiftController seekTimeShiftController) {
		host = seekTimeShiftController;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Drops any other pending auto-hide so a single hide fires.
			removeMessages(0);
			// Hides only while the time-shift controller is the player's current controller.
			if (host.playerController != null && host.isVisible()
					&& host.playerController.getCurrentController() == host.playerController
							.getController("timeShiftController")) {
				host.playerController.hide();
			}
			break;
		case 1:
			host.refreshProgress(true);
			break;
		case 2:
			// Shows how long playback has been paused, measured on the server clock from
			// pauseStartTime, and repeats one second later until removed.
			host.pauseTimeView.setText(String.format(host.context.getString(R.string.ts_has_pause),
					TimeUtil.formatDuration((int) (SoManagerUtil.getServerTime() - host.pauseStartTime))));
			sendEmptyMessageDelayed(2, 1000);
			break;
		case 3:
			LogUtil.i(SeekTimeShiftController.TAG, "SHIFT_PLAY-->");
			host.seeking = false;
			removeMessages(4);
			sendEmptyMessageDelayed(0, 10000);
			host.playFromPosition(msg.arg1);
			break;
		case 4:
			// The next poll is queued before the check, so while shift playback has not started it
			// repeats every 200 ms; once it has, the queued poll is cancelled.
			sendEmptyMessageDelayed(4, 200);
			if (host.control.isShiftPlaying()) {
				removeMessages(4);
			}
			break;
		default:
			break;
		}
	}
}
