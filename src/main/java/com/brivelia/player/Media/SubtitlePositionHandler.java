package com.brivelia.player.Media;

import android.os.Handler;
import android.os.Message;

final class SubtitlePositionHandler extends Handler {

	final SubtitleLoader owner;

	SubtitlePositionHandler(SubtitleLoader owner) {
		super();
		this.owner = owner; 
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		// Polls once a second. The next message is scheduled even with no listener, cues or
		// position, so polling keeps going.
		if (owner.listener != null && owner.cues != null) {
			long position = owner.player.getPosition();
			if (position > 0L) {
				SubtitleLoader.SubtitleCue cue = SubtitleLoader.findCue(
						owner, position);
				if (cue != owner.currentCue) {
					owner.listener.onTimedText(cue != null ? cue.text : "", cue != null ? (int) cue.start : 0, cue != null ? (int) cue.end : 0);
				}
				owner.currentCue = cue;
			}
		}
		sendEmptyMessageDelayed(0, 1000L);
	}
}
