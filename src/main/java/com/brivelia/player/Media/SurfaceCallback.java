/*
 * Surface lifecycle callback for TVideoView. On creation it stores the holder and schedules
 * message 65536 after 300 ms. Each change posts a SurfaceAttachTask that binds the holder to the
 * player, and destruction clears the holder and releases the view.
 */
package com.brivelia.player.Media;

import android.view.SurfaceHolder;

import com.brivelia.dev.common.util.LogUtil;

final class SurfaceCallback implements SurfaceHolder.Callback {
	final TVideoView view;
	SurfaceCallback(TVideoView view) {
		this.view = view;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		LogUtil.i("VideoView", "surface变更...." + holder);
		// Posted rather than run directly, so the attach happens on the handler's thread after
		// this callback returns, and reads whatever holder is current at that time.
		view.mHandler.post(new SurfaceAttachTask(this));
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		LogUtil.i("VideoView", "surface创建...." + holder);
		view.mSurfaceHolder = holder;
		// Removing before sending leaves only one pending 65536 message when surfaces are created
		// in quick succession.
		view.mHandler.removeMessages(65536);
		view.mHandler.sendEmptyMessageDelayed(65536, 300L);
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		LogUtil.i("VideoView", "surface销毁....");
		view.mSurfaceHolder = null;
		view.release();
	}

}
