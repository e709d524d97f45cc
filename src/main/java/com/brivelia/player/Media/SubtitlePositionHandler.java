package com.brivelia.player.Media;

import android.os.Handler;
import android.os.Message;

final class SubtitlePositionHandler extends Handler {

	final SubtitleLoader owner;

	SubtitlePositionHandler(SubtitleLoader subtitlemanager) {
		super();
		owner = subtitlemanager; 
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		// Polls once a second. The next message is scheduled even with no listener, cues or
		// position, so polling keeps going.
		if (owner.listener != null && owner.cues != null) {
			long l = owner.player.getPosition();
			if (l > 0L) {
				SubtitleLoader.SubtitleCue obj = SubtitleLoader.findCue(
						owner, l);
				if (obj != owner.currentCue) {
					owner.listener.onTimedText(obj != null ? obj.text : "", obj != null ? (int) obj.start : 0, obj != null ? (int) obj.end : 0);
				}
				owner.currentCue = obj;
			}
		}
		sendEmptyMessageDelayed(0, 1000L);
	}
}
