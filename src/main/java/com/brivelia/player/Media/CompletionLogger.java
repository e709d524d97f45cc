package com.brivelia.player.Media;

import com.brivelia.dev.common.util.LogUtil;

final class CompletionLogger implements VideoPlayer.OnCompletionListener {
	final TVideoView view;
	CompletionLogger(TVideoView videoview) {
		view = videoview;
	}
	@Override
	public final void onCompletion(VideoPlayer videoplayer) {
		LogUtil.i("VideoView", "onCompletion-->");
	}
	
}
