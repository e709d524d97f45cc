/*
 * Parses subtitles from a URI for a SubtitleLoader. When at least one cue is found, it stores the
 * cues on the loader and sends message 0 to the loader's handler.
 */
package com.brivelia.player.Media;

import android.net.Uri;

import java.util.ArrayList;

final class SubtitleLoadTask implements Runnable { 
	final SubtitleLoader owner;
	final Uri uri;
	SubtitleLoadTask(SubtitleLoader owner, Uri uri) {
		this.owner = owner;
		this.uri = uri;
	}

	@Override
	public final void run() {
		ArrayList<SubtitleLoader.SubtitleCue> cues = SubtitleLoader.parseSubtitles(
				owner, uri);
		// A null or empty result leaves any earlier cues in place and sends no message.
		if (cues != null && cues.size() > 0) {
			owner.cues = cues;
			owner.handler.sendEmptyMessage(0);
		}
	}
 
}
