/*
 * Prepared listener for TVideoView. It calls the view's own listener, then seeks to the stored
 * position if that is nonzero, then starts playback when the target state is 3.
 */
package com.brivelia.player.Media;

import com.brivelia.dev.common.util.LogUtil;

final class PreparedForwarder implements VideoPlayer.OnPreparedListener {
	final TVideoView view;
	PreparedForwarder(TVideoView view) {
		this.view = view; 
	}
	@Override
	public final void onPrepared(VideoPlayer player) {
		LogUtil.i("VideoView", "onPrepared-->");
		if (view.mOnPreparedListener != null)
			view.mOnPreparedListener.onPrepared(player);
		// The seek comes after the listener, so the listener still sees the position before the
		// seek; starting last makes the seek land before playback begins.
		if (view.mSeekWhenPrepared != 0L)
			view.seekTo(view.mSeekWhenPrepared);
		if (view.getTargetState() == 3)
			view.start();
	}


}
