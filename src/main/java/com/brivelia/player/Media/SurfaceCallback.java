package com.brivelia.player.Media;

import android.view.SurfaceHolder;

import com.brivelia.dev.common.util.LogUtil;

final class SurfaceCallback implements SurfaceHolder.Callback {
	final TVideoView view;
	SurfaceCallback(TVideoView videoview) {
		view = videoview;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder surfaceholder, int i, int j,
			int k) {
		LogUtil.i("VideoView", "surface变更...." + surfaceholder);
		view.mHandler.post(new SurfaceAttachTask(this));
	}

	@Override
	public final void surfaceCreated(SurfaceHolder surfaceholder) {
		LogUtil.i("VideoView", "surface创建...." + surfaceholder);
		view.mSurfaceHolder = surfaceholder;
		// Drops any pending 65536 message first, so repeated creates within 300 ms leave one
		// delayed message.
		view.mHandler.removeMessages(65536);
		view.mHandler.sendEmptyMessageDelayed(65536, 300L);
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder surfaceholder) {
		LogUtil.i("VideoView", "surface销毁....");
		// The holder is cleared before release, so a later attach passes null instead of the
		// destroyed holder.
		view.mSurfaceHolder = null;
		view.release();
	}

}
