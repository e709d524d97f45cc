/*
 * Completion listener for TVideoView that only writes a log line; it stores the view but
 * onCompletion never reads it.
 */
package com.brivelia.player.Media;

import com.brivelia.dev.common.util.LogUtil;

final class CompletionLogger implements VideoPlayer.OnCompletionListener {
	final TVideoView view;
	CompletionLogger(TVideoView view) {
		this.view = view;
	}
	@Override
	public final void onCompletion(VideoPlayer player) {
		LogUtil.i("VideoView", "onCompletion-->");
	}
	
}
