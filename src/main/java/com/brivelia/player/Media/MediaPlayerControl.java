package com.brivelia.player.Media;

import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;

import java.util.Map;

/**
 * Contract of the player backends (the newer name of VideoPlayer). State is a plain int: 0 idle, 1
 * preparing, 2 prepared, 3 started, 4 paused, -1 after an error.
 */
public interface MediaPlayerControl {

	int getCurrentState();

	int getTargetState();

	long getPosition();

	long getVideoDuration();

	int getVideoViewWidth();

	int getVideoViewHeight();

	boolean isPlaying();

	boolean isPlaybackState();

	void start();

	void pause();

	void stop();

	void reset();

	void release();

	void seekTo(long position);

	void setRate(float rate);

	void setSurface(Surface surface);

	/**
	 * headers are request headers for the source; may be null.
	 */
	void setVideoPath(String path, Map<String, String> headers);

	void setSubtitlePath(Uri path, long offset);

	void setSubtitleOffset(long offset);

	void onPause();

	void onResume();

	void setOnPreparedListener(OnPreparedListener listener);

	void setOnCompletionListener(OnCompletionListener listener);

	void setOnErrorListener(OnErrorListener listener);

	void setOnInfoListener(OnInfoListener listener);

	void setOnSeekCompleteListener(OnSeekCompleteListener listener);

	void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

	void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

	void setOnTimedTextChangedListener(OnTimedTextChangedListener listener);

	interface OnPreparedListener {
		void onPrepared(MediaPlayerControl player);
	}

	interface OnCompletionListener {
		void onCompletion(MediaPlayerControl player);
	}

	interface OnErrorListener {
		boolean onError(MediaPlayerControl player, int what, int extra);
	}

	interface OnInfoListener {
		boolean onInfo(MediaPlayerControl player, int what, int extra, Bundle extraData);
	}

	interface OnVideoSizeChangedListener {
		/**
		 * Backends send width and height twice, then the sample aspect ratio.
		 */
		void onVideoSizeChanged(MediaPlayerControl player, int width, int height, int videoWidth,
				int videoHeight, int sarNum, int sarDen);
	}

	interface OnSeekCompleteListener {
		void onSeekComplete(MediaPlayerControl player);
	}

	interface OnBufferingUpdateListener {
	}

	interface OnTimedTextChangedListener {
		void onTimedText(String text, int start, int end);
	}
}
