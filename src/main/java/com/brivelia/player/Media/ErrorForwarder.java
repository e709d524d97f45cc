/*
 * Passes player errors on to the TVideoView's own error listener, if one is set.
 */
package com.brivelia.player.Media;

final class ErrorForwarder implements VideoPlayer.OnErrorListener {
	final TVideoView view;
	ErrorForwarder(TVideoView view) {
		this.view = view;
	}
	@Override
	public final boolean onError(VideoPlayer player, int what, int extra) {
		if (view.mOnErrorListener != null)
			view.mOnErrorListener.onError(player, what, extra);
		// Returns false whatever the outer listener answers, so the outer listener's result is
		// discarded.
		return false;
	}
}
