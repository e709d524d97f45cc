/*
 * Rewrites the thumb label on every progress change and, for user changes only, records the drag
 * on TimeShiftController and debounces play through message 3, one second out. The label reads
 * live at full progress, otherwise the clock time that far behind server time.
 */
package com.brivelia.live.epg;

import android.widget.SeekBar;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.util.LogUtil;
import com.xw.app.main.R;

import java.util.Date;

final class TimeShiftSeekListener
		implements SeekBar.OnSeekBarChangeListener {

	final TimeShiftController host;

	TimeShiftSeekListener(TimeShiftController timeShiftController) {
		host = timeShiftController;
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		LogUtil.i(" --------------------------start----------------------");
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// Runs before the fromUser check, so the setProgress in refreshProgress also rewrites the
		// label.
		if (progress == host.control.getShiftDuration()) {
			host.seekBar.setText(host.context.getString(R.string.now_is_live));
		} else {
			int position = host.control.getShiftDuration() - progress;
			long serverTime = SoManagerUtil.getServerTime() - position;
			host.seekBar.setText(TimeShiftController.TIME_FORMAT.format(new Date(serverTime)));
		}

		if (!fromUser) {
			return;
		}
		// The first user change marks the drag start and blocks progress refreshes. Every change,
		// the first too, pushes message 3 one second out, so play starts once the drag settles.
		if (host.dragOrigin == -1) {
			host.dragOrigin = progress;
			host.seeking = true;
		}
		if (host.control != null) {
			 host.draggingPosition = host.control.getShiftDuration() - progress;
			host.handler.removeMessages(3);
			LogUtil.i(TimeShiftController.TAG, "onSeekChanged-->mDraggingPosition = " + host.draggingPosition);
			 host.handler.sendMessageDelayed(host.handler.obtainMessage(3, host.draggingPosition, 0),1000);
		}

		// Each user change raises the key step: the first change takes it from 1 to 2, giving
		// 40000 per key press, and from the ninth change on it stays at 200000 until endDrag.
		host.seekStep++;
		if (host.seekStep >= 10) {
			host.seekStep = 10;
		}
		host.seekBar.setKeyProgressIncrement(20000 * host.seekStep);
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		LogUtil.i(" --------------------------stop----------------------");
	}
}
