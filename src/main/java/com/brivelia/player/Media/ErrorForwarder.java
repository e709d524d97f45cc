package com.brivelia.player.Media;

final class ErrorForwarder implements VideoPlayer.OnErrorListener {
	final TVideoView view;
	ErrorForwarder(TVideoView videoview) {
		view = videoview;
	}
	@Override
	public final boolean onError(VideoPlayer videoplayer, int i, int j) {
		if (view.mOnErrorListener != null)
			view.mOnErrorListener.onError(videoplayer, i, j);
		// Always returns false after notifying, whatever the client listener returns.
		return false;
	}
}
