/*
 * Runs after a LivePPVideo finishes preparing. It completes the internal prepare handling and
 * applies any pending index that differs from the current one. It then either stops the video, if
 * it was released in the meantime, or calls the prepared listener and sets the scale mode.
 */
package com.brivelia.player.Media;

import com.pptv.ottplayer.external.OTTPlayerManager;
import com.pptv.protocols.utils.LogUtils;

final class LivePPVideoPreparedTask implements Runnable {

	final LivePPVideo video;

	LivePPVideoPreparedTask(LivePPVideo video) {
		this.video = video;
	}

	@Override
	public final void run() {
		LivePPVideo.onPreparedInternal(video);
		// A negative mPendingIndex means no change is pending, so nothing is applied.
		if (video.mCurrentIndex != video.mPendingIndex && video.mPendingIndex >= 0) {
			video.applyIndex(video.mPendingIndex);
		}

		LogUtils.d(LivePPVideo.TAG, "OnPreparedListener mIsRelease:"
				+ video.mIsRelease);

		// Checked after prepare because release may have been requested during preparation; in
		// that case the listener is never called.
		if (video.mIsRelease) {
			video.stop();
		} else {
			if (video.mOnPreparedListener != null) {
				LogUtils.d(LivePPVideo.TAG, "OnPreparedListener:" + video.mOnPreparedListener);
				video.mOnPreparedListener.onPrepared(video);
				OTTPlayerManager.changeScale(video.mScaleTarget, "全屏拉伸");
			}

		}

	}

}
