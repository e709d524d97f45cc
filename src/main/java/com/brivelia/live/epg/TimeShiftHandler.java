/*
 * Runs the time-shift controller's timed work by message code: 0 hides the controller manager, 1
 * refreshes the bar, 2 rewrites the paused-for label each second, 3 ends a drag and plays the
 * position carried in arg1, and 4 polls every 200 ms until playback resumes.
 */
package com.brivelia.live.epg;

import android.os.Handler;
import android.os.Message;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.util.TimeUtil;
import com.xw.app.main.R;

final class TimeShiftHandler extends Handler {

	final TimeShiftController host;

	TimeShiftHandler(TimeShiftController timeShiftController) {
		host = timeShiftController;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			removeMessages(0);
			// Hides only while this controller is visible and is the manager's current controller,
			// so a late message leaves any other controller up.
			if (host.playerController!= null && host.isVisible()
					&& host.playerController.getCurrentController() == host.playerController
							.getController("timeShiftController")) {
				LogUtil.i(TimeShiftController.TAG, "mControllerManager.hide()-->");
				host.playerController.hide();
			}
			break;
		case 1:
			host.refreshProgress(true);
			break;
		case 2:
			host.pauseTimeView.setText(String.format(host.context
					.getString(R.string.ts_has_pause), TimeUtil
					.formatDuration((int) (SoManagerUtil
							.getServerTime() - host.pauseStartTime))));
			sendEmptyMessageDelayed(2, 1000);
			break;
		case 3:// dragging finished: reset seek state and play from the dragged position
			LogUtil.i(TimeShiftController.TAG, "DISMISS-->");
			host.endDrag();
			removeMessages(4);
			sendEmptyMessageDelayed(0, 10000);
			int position = msg.arg1;
			LogUtil.i(TimeShiftController.TAG, "SHIFT_PLAY-->");
			host.playFromPosition(position);
			// The bar shows the new position; its setMax brings the key step back to a twentieth.
			host.refreshProgress(true);
			break;
		case 4:
			sendEmptyMessageDelayed(4, 200);
			// Re-posts itself first, then cancels that repost once playback runs, so it keeps
			// polling only while paused.
			if (host.control.isShiftPlaying()) {
				removeMessages(4);
			}
			break;
		default:
			break;
		}
	}
}
