/*
 * Wraps android.media.MediaPlayer as a BasePlayer. The constructor creates the platform player and
 * registers this object for each platform listener it implements, so callbacks come back here and
 * become BasePlayer notify calls. setVideoPath arms a 2 second timeout task and starts
 * asynchronous preparation; the prepared flag gates position, duration, isPlaying and start.
 * start, pause, stop, reset and release move mCurrentState and mTargetState through the numeric
 * states 0, 1, 3 and 4. Position, duration and seek are synchronized on this object.
 */
package com.brivelia.player.Media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.dev.common.util.LogUtil;

import java.util.Map;

public final class SystemMediaPlayer extends BasePlayer
		implements
			android.media.MediaPlayer.OnBufferingUpdateListener,
			android.media.MediaPlayer.OnCompletionListener,
			android.media.MediaPlayer.OnErrorListener,
			android.media.MediaPlayer.OnInfoListener,
			android.media.MediaPlayer.OnPreparedListener,
			android.media.MediaPlayer.OnSeekCompleteListener,
			android.media.MediaPlayer.OnVideoSizeChangedListener {

	private MediaPlayer mediaPlayer;// 系统播放器
	/**
	 * Cached duration in ms; -1 means unknown and makes getVideoDuration ask the platform player
	 * again.
	 */
	private long duration;// 视频时长
	/**
	 * Set only in onPrepared, and cleared by setVideoPath, reset and release.
	 */
	private boolean prepared;// 是否加载好
	/**
	 * When true, completion and errors reach the listeners; when false, completion reloads
	 * videoPath and errors are dropped. Within this class it is only ever set to true.
	 */
	private boolean isSendError = true;// 是否要发送错误消息
	/**
	 * The last path given to setVideoPath, reused to reload the same source on completion when
	 * errors are not being sent.
	 */
	private String videoPath;

	public SystemMediaPlayer(Context context) {
		super(context);
		mediaPlayer = null;
		duration = -1L;
		prepared = false;
		isSendError = true;
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		} else {
			mediaPlayer.reset();
		}
		
		// Registering this object for each platform callback is how preparation, errors, info,
		// size changes and completion reach the BasePlayer listeners.
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		duration = -1L;
		LogUtil.i("  创建mediaPlayer ");
	}



	/**
	 * Binds the surface holder for rendering and keeps the screen on while playing; after release
	 * mediaPlayer is null, so this does nothing.
	 */
	public final void attachDisplay(SurfaceHolder holder) {
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
			mediaPlayer.setScreenOnWhilePlaying(true);
		}
	}

	/**
	 * Returns 0 before preparation, after release, or if the platform call throws, so callers
	 * cannot tell these cases from the start of the media.
	 */
	@Override
	public final synchronized long getPosition() {
		long position = 0L;
		try {
			if (mediaPlayer != null && prepared) {
				position = mediaPlayer.getCurrentPosition();
			}
		} catch (Throwable exception) {
			ThrowableExtension.printStackTrace(exception);
		}
		return position;
	}

	/**
	 * Asks the platform player only while the cached value is not positive, so a known duration is
	 * read once, and a non-positive answer is stored as -1. Example: before prepare it returns -1;
	 * once getDuration gives 120000, that value is cached and returned later without asking again.
	 */
	@Override
	public final synchronized long getVideoDuration() {
		if (duration <= 0L) {
			if (mediaPlayer != null && prepared) {
				duration = mediaPlayer.getDuration();
				if (duration <= 0L) {
					duration = -1L;
				}
			}
		}
		return duration;
	}

	@Override
	public final int getVideoViewHeight() {
		if (mediaPlayer == null) {
			return 0;
		} else {
			return mediaPlayer.getVideoHeight();
		}
	}

	@Override
	public final int getVideoViewWidth() {
		if (mediaPlayer == null) {
			return 0;
		} else {
			return mediaPlayer.getVideoWidth();
		}
	}

	/**
	 * Requires both prepared and isPlaybackState() before asking MediaPlayer.isPlaying, which
	 * throws IllegalStateException in some states; any exception yields false.
	 */
	@Override
	public final boolean isPlaying() {
		boolean playing = false;
		try {
			if (mediaPlayer != null && prepared) {
				if (isPlaybackState()) {
					playing = mediaPlayer.isPlaying();
				}
			}
		} catch (Throwable exception) {
			ThrowableExtension.printStackTrace(exception);
		}
		return playing;
	}


	@Override
	public final void onBufferingUpdate(MediaPlayer mp, int percent) {
		//not use
	}

	/**
	 * When isSendError is true, completion is forwarded. Otherwise, if a path is known, the player
	 * is reset, the calling thread sleeps 200 ms, and the same path is reloaded with null headers,
	 * so playback loops.
	 */
	@Override
	public final void onCompletion(MediaPlayer mp) {
		Log.d("videoview", "onCompletion === > hardMediaplayer = " + isSendError);
			if (isSendError) {
				notifyCompletion();
			} else if (!TextUtils.isEmpty(videoPath)) {
				mediaPlayer.reset();
				try {
					Thread.sleep(200L);
				} catch (InterruptedException e) {
					ThrowableExtension.printStackTrace(e);
				}
				setVideoPath(videoPath,null);
			}
	}

	/**
	 * Returns true so the platform player treats the error as handled and does not follow it with
	 * onCompletion.
	 */
	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		Log.d("videoview","HardPlayer onError ="+what+",isSendError ="+isSendError);
		if (isSendError)
			notifyError(this, what, extra);
		return true;
	}

	/**
	 * Passes every platform info code through notifyInfo unchanged.
	 */
	@Override
	public final boolean onInfo(MediaPlayer mp, int what, int extra) {
		notifyInfo(this, what, extra);
		return true;
	}

	@Override
	public final void onPause() {
	}

	/**
	 * prepared is set first so that start's prepared check passes. Playback starts here only if
	 * target state 3 was recorded earlier, and the prepared notification is sent after that.
	 */
	@Override
	public final void onPrepared(MediaPlayer mp) {
		prepared = true;
		if (mTargetState == 3) {
			start();
		}
		notifyPrepared(this);
	}

	@Override
	public final void onResume() {
	}

	@Override
	public final void onSeekComplete(MediaPlayer mp) {
		// Reported as buffering end, so listeners see a finished seek as the end of buffering.
		notifyInfo(this, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
	}

	/**
	 * The platform reports only one width and height, so they are passed as both view and video
	 * size with a 1/1 aspect ratio.
	 */
	@Override
	public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if (mOnVideoSizeChangedListener != null) {
			mOnVideoSizeChangedListener.onSizeChanged(this, width, height, width, height, 1, 1);
		}
	}

	/**
	 * Pauses only when isPlaying is true, so a prepared but idle player keeps its states; 4 marks
	 * the paused state.
	 */
	@Override
	public final void pause() {
		if (mediaPlayer != null) {
			if(isPlaying()){
				mediaPlayer.pause();
				mCurrentState = 4;
				mTargetState = 4;}
		}


	}

	/**
	 * Resets, releases and nulls the platform player, so later calls on this object find no
	 * player. The timeout runnable is removed even when the player was already released.
	 */
	@Override
	public final void release() {
		if (this.mediaPlayer != null) {
			this.prepared = false;
			this.duration = -1L;  
			mediaPlayer.reset();
			mediaPlayer.release();  
			mediaPlayer = null;
			mCurrentState = 0;
			mTargetState = 0;
		}
		mHandler.removeCallbacks(timeoutRunnable);
	}

    /**
     * Posted 2 s after each setVideoPath call and removed by the next setVideoPath or by release;
     * its behaviour is defined by PrepareTimeoutTask.
     */
    Runnable timeoutRunnable = new PrepareTimeoutTask(this);

	/**
	 * Returns the platform player to idle without releasing it, so setVideoPath can be called
	 * again; both states go to 0.
	 */
	@Override
	public final void reset() {
		if (this.mediaPlayer != null) {
			prepared = false;
			duration = -1L;
			mediaPlayer.reset();
			mCurrentState = 0;
			mTargetState = 0;
		}
	}

	/**
	 * Seeks only in a playback state and for non-negative positions. The long is cast to int
	 * milliseconds, so values above Integer.MAX_VALUE wrap around.
	 */
	@Override
	public final synchronized void seekTo(long position) {
		try {
			if (mediaPlayer != null)
				if (isPlaybackState() && position >= 0L) {
					mediaPlayer.seekTo((int) position);
				}
		} catch (Throwable throwable) {
			ThrowableExtension.printStackTrace(throwable);
		}
	}

	@Override
	public final void setRate(float rate) {

	}

	/**
	 * Takes a Surface directly, as an alternative to attachDisplay; any exception is logged and
	 * swallowed.
	 */
	@Override
	public final void setSurface(Surface surface) {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.setSurface(surface);
				mediaPlayer.setScreenOnWhilePlaying(true);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * The timeout is re-armed before the data source is set, so it is pending even if
	 * setDataSource or prepareAsync throws. Such a failure goes through onError with
	 * MEDIA_ERROR_UNKNOWN, which notifies listeners only when isSendError is true.
	 */
	@Override
	public final void setVideoPath(String path, Map<String, String> headers) {
		try {
			prepared = false;
			mHandler.removeCallbacks(timeoutRunnable);
			mHandler.postDelayed(timeoutRunnable, 2000L);  
			Log.d("videoview", "setHardPlayerPath =" + path);
			videoPath = path;
			if (mediaPlayer != null) {
				mediaPlayer.setDataSource(mContext, Uri.parse(path), headers);
				mediaPlayer.prepareAsync();
				LogUtil.i("开始异步加载MediaPlayer");
				// The states move to 1 only after prepareAsync is issued; an exception is
				// reported as an error instead.
				mCurrentState = 1;
				mTargetState = 1;
			}
		} catch (Exception exception) {
			ThrowableExtension.printStackTrace(exception);
			onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	@Override
	public final void start() {
		// mCurrentState becomes 3 only when start is actually issued. mTargetState is set
		// regardless, so a start requested before prepare is still recorded and onPrepared
		// issues it.
		if (mediaPlayer != null && prepared && !isPlaying()) {
			mediaPlayer.start();
			mCurrentState = 3;
		}
		mTargetState = 3;
	}

	/**
	 * Acts only while playing, which also rules out a null or unprepared player; stopping a paused
	 * player leaves states and duration unchanged.
	 */
	@Override
	public final void stop() {
		if (isPlaying()) {
			mediaPlayer.stop();
			duration = -1L;
			mCurrentState = 0;
			mTargetState = 0;
		}

	}
}
