package com.brivelia.player.Media;

import android.os.Handler;
import android.os.Message;

final class SubtitlePositionHandler extends Handler {

	final SubtitleManager owner;

	SubtitlePositionHandler(SubtitleManager subtitlemanager) {
		super();
		owner = subtitlemanager; 
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		// Polls once a second. The next message is scheduled even with no view, cues or position,
		// so polling keeps going.
		if (owner.subtitleView != null && owner.cues != null) {
			long l = owner.player.getPosition();
			if (l > 0L) {
				SubtitleManager.SubtitleCue obj = SubtitleManager.findCue(
						owner, l);
				if (obj != null) {
					obj.equals(owner.currentCue);
				}
				owner.currentCue = obj;
			}
		}
		sendEmptyMessageDelayed(0, 1000L);
	}
}
