/*
 * Reapplies the view's layout mode, but only once both video dimensions are known to be nonzero.
 */
package com.brivelia.player.Media;

final class ReattachTask implements Runnable {
	final TVideoView view;
	ReattachTask(TVideoView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		if (view.mVideoWidth != 0 && view.mVideoHeight != 0)
			view.setVideoLayout(view.mLayoutMode);
	}
}
