/*
 * Attaches the view's current surface holder to its player, treating the player as a
 * SystemMediaPlayer; it does nothing when there is no player.
 */
package com.brivelia.player.Media;

final class SurfaceAttachTask implements Runnable {
	final SurfaceCallback callback;
	SurfaceAttachTask(SurfaceCallback callback) {
		this.callback = callback;
	}
	@Override
	public final void run() {
		if (callback.view.mPlayer != null)
			((SystemMediaPlayer) callback.view.mPlayer)
					.attachDisplay(callback.view.mSurfaceHolder);

	}
}
