/*
 * Common contract for the player implementations: lifecycle calls, position and size queries,
 * subtitle and surface setup, and listener registration, with nested callback interfaces. State is
 * a plain int. In SystemMediaPlayer and the event tasks, 0 is idle after reset, release or stop, 1
 * is preparing, 2 prepared, 3 started, 4 paused and -1 error.
 */
package com.brivelia.player.Media;

import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;

import java.util.Map;

public interface VideoPlayer {
	/**
	 * Lists the state codes 0 to 6; the error value -1 set by OnErrorEventTask is not among them.
	 */
	int[] STATES = {
		0, 1, 2, 3, 4, 5, 6
	};

	public abstract int getCurrentState();

	/**
	 * Milliseconds; SystemMediaPlayer returns 0 when it cannot report a position.
	 */
	public abstract long getPosition();

	public abstract int getTargetState();

	/**
	 * Milliseconds; SystemMediaPlayer uses -1 to mean unknown.
	 */
	public abstract long getVideoDuration();

	public abstract int getVideoViewHeight();

	public abstract int getVideoViewWidth();

	/**
	 * Gates seekTo and isPlaying in SystemMediaPlayer, which does not override it, so its rule
	 * comes from BasePlayer.
	 */
	public abstract boolean isPlaybackState();

	public abstract boolean isPlaying();

	public abstract void onPause();

	public abstract void onResume();

	public abstract void pause();

	public abstract void release();

	public abstract void reset();

	/**
	 * Milliseconds; SystemMediaPlayer ignores negative positions.
	 */
	public abstract void seekTo(long position);

	public abstract void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

	public abstract void setOnCompletionListener(OnCompletionListener listener);

	public abstract void setOnErrorListener(OnErrorListener listener);

	public abstract void setOnInfoListener(OnInfoListener listener);

	public abstract void setOnPreparedListener(OnPreparedListener listener);

	public abstract void setOnSeekCompleteListener(OnSeekCompleteListener listener);

	public abstract void setOnTimedTextChangedListener(OnTimedTextChangedListener listener);

	public abstract void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

	public abstract void setRate(float rate);

	public abstract void setSubtitleOffset(long offset);

	public abstract void setSubtitlePath(Uri path, long offset);

	public abstract void setSurface(Surface surface);

	/**
	 * headers holds request headers for MediaPlayer.setDataSource; SystemMediaPlayer also passes null
	 * when it reloads after completion.
	 */
	public abstract void setVideoPath(String path, Map<String, String> headers);

	public abstract void start();

	public abstract void stop();

	public static interface OnBufferingUpdateListener {
	}

	public static interface OnCompletionListener {
		public abstract void onCompletion(VideoPlayer player);
	}

	public static interface OnErrorListener {
		public abstract boolean onError(VideoPlayer player, int what, int extra);
	}

	public static interface OnInfoListener {
		/**
		 * extraData may be null: OnInfoEventTask passes null when the fourth slot is empty, and
		 * VideoViewMessageHandler passes null with code -18888.
		 */
		public abstract boolean onInfo(VideoPlayer player, int what, int extra, Bundle extraData);
	}

	public static interface OnPreparedListener {
		public abstract void onPrepared(VideoPlayer player);
	}

	public static interface OnSeekCompleteListener {
	}

	public static interface OnTimedTextChangedListener {
	}

	public static interface OnVideoSizeChangedListener {
		/**
		 * Carries the display size and the video size separately, plus the sample aspect ratio as
		 * sarNum/sarDen; SystemMediaPlayer passes the same size twice with a 1/1 ratio.
		 */
		public abstract void onSizeChanged(VideoPlayer player, int width, int height, int videoWidth, int videoHeight, int sarNum, int sarDen);
	}
}
