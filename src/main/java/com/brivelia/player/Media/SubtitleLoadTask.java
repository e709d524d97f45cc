package com.brivelia.player.Media;

import android.net.Uri;

import java.util.ArrayList;

final class SubtitleLoadTask implements Runnable { 
	final SubtitleLoader owner;
	final Uri uri;
	SubtitleLoadTask(SubtitleLoader subtitlemanager, Uri uri1) {
		owner = subtitlemanager;
		uri = uri1;
	}

	@Override
	public final void run() {
		ArrayList arraylist = SubtitleLoader.parseSubtitles(
				owner, uri);
		// A null or empty parse keeps the previous cues. Message 0 is sent only when new cues were
		// loaded.
		if (arraylist != null && arraylist.size() > 0) {
			owner.cues = arraylist;
			owner.handler.sendEmptyMessage(0);
		}
	}
 
}
