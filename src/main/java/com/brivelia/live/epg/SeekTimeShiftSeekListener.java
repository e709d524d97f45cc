package com.brivelia.live.epg;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.view.SeekView;
import com.xw.app.main.R;

import java.util.Date;

/**
 * The thumb text follows every change. As with TimeShiftSeekListener, the first user change starts
 * the drag (seeking); each change, the first too, plays the dragged position 1 s after the last.
 */
final class SeekTimeShiftSeekListener implements SeekView.OnSeekChangedListener {

	final SeekTimeShiftController host;

	SeekTimeShiftSeekListener(SeekTimeShiftController seekTimeShiftController) {
		host = seekTimeShiftController;
	}

	@Override
	public final void onSeekChanged(SeekView view, int progress, boolean fromUser) {
		int duration = host.control.getShiftDuration();
		if (progress == duration) {
			host.thumb.setText(host.context.getString(R.string.now_is_live));
		} else {
			host.thumb.setText(SeekTimeShiftController.TIME_FORMAT
					.format(new Date(SoManagerUtil.getServerTime() - (duration - progress))));
		}
		if (!fromUser) {
			return;
		}
		if (!host.seeking) {
			host.seeking = true;
		}
		host.draggingPosition = duration - progress;
		host.handler.removeMessages(3);
		LogUtil.i(SeekTimeShiftController.TAG, "onSeekChanged-->mDraggingPosition = " + host.draggingPosition);
		host.handler.sendMessageDelayed(host.handler.obtainMessage(3, host.draggingPosition, 0), 1000);
	}
}
