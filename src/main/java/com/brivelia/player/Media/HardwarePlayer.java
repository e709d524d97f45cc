/*
 * Wraps android.media.MediaPlayer and maps its callbacks onto BasePlayer's state codes and
 * listener dispatch. initMediaPlayer registers this object for every MediaPlayer callback.
 * setVideoPath then sets the data source and starts asynchronous prepare with state 1. start only
 * acts once prepared is true, so an early start records target 3 and onPrepared begins playback.
 * When sendErrors is true, errors, info and completion go out through BasePlayer's post methods.
 * When it is false, completion reloads the same path. After release most methods check for a null
 * engine and do nothing.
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

import com.brivelia.dev.common.util.LogUtil;

import java.util.Map;

/**
 * Player backed by the system MediaPlayer.
 */
public class HardwarePlayer extends BasePlayer implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {
	private MediaPlayer mediaPlayer = null;
	/**
	 * -1 means unknown; getVideoDuration fills it in lazily.
	 */
	private long videoDuration = -1;
	/**
	 * Set true only in onPrepared and cleared by setVideoPath, reset and release; start,
	 * getPosition and getVideoDuration wait for it.
	 */
	private boolean prepared = false;
	private String videoPath;
	/**
	 * When false, errors are not reported and completion reloads videoPath instead of notifying.
	 */
	private boolean sendErrors = true;

	public HardwarePlayer(Context context) {
		super(context);
		initMediaPlayer();
	}

	/**
	 * A second call resets the existing engine instead of making a new one; listeners and stream
	 * type are set again and the cached duration is cleared.
	 */
	private void initMediaPlayer() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		} else {
			mediaPlayer.reset();
		}
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		videoDuration = -1;

		LogUtil.i("  创建mediaPlayer ");
	}

	@Override
	public void start() {
		// The isPlaying guard stops a second start from calling the engine again; 3 marks the
		// started state.
		if (mediaPlayer != null && prepared && !isPlaying()) {
			mediaPlayer.start();
			currentState = 3;
		}
		// The target is recorded even when nothing starts, for example before prepare finishes;
		// onPrepared then starts it.
		targetState = 3;
	}

	@Override
	public void pause() {
		// Only acts while playing, so a pause before prepare finishes leaves target 3, and
		// onPrepared still starts playback.
		if (mediaPlayer != null && isPlaying()) {
			mediaPlayer.pause();
			currentState = 4;
			targetState = 4;
		}
	}

	@Override
	public synchronized void seekTo(long position) {
		try {
			// Negative positions and seeks outside a playback state are ignored; the position is
			// cast to int milliseconds, and engine exceptions are printed, not thrown.
			if (mediaPlayer != null && isPlaybackState() && position >= 0) {
				mediaPlayer.seekTo((int) position);
			} 
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized long getPosition() {
		try {
			// Gives 0 before prepare or when the engine throws.
			if (mediaPlayer != null && prepared) {
				return mediaPlayer.getCurrentPosition();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public synchronized long getVideoDuration() {
		// A positive duration is cached; a zero or negative engine value is stored as -1, so the
		// engine is asked again on the next call.
		if (videoDuration > 0) {
			return videoDuration;
		}
		if (mediaPlayer != null && prepared) {
			videoDuration = mediaPlayer.getDuration();
			if (videoDuration <= 0) {
				videoDuration = -1;
			}
		}
		return videoDuration;
	}

	@Override
	public boolean isPlaying() {
		try {
			// Needs the engine, the prepared flag, a playback state code and the engine's own
			// answer, so a paused player (state 4) gives false here.
			return mediaPlayer != null && prepared && isPlaybackState()
					&& mediaPlayer.isPlaying();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void release() {
		// The timeout callback is removed even when there is no engine to release.
		if (mediaPlayer != null) {
			prepared = false;
			videoDuration = -1;
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			currentState = 0;
			targetState = 0;
		}
		mainHandler.removeCallbacks(timeoutRunnable);
	}

	@Override
	public void reset() {
		// Keeps the MediaPlayer object, so a later setVideoPath can reuse it.
		if (mediaPlayer != null) {
			prepared = false;
			videoDuration = -1;
			mediaPlayer.reset();
			currentState = 0;
			targetState = 0;
		}
	}

	@Override
	public int getVideoViewWidth() {
		return mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
	}

	@Override
	public int getVideoViewHeight() {
		return mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
	}

	@Override
	public void setRate(float rate) {
	}

	@Override
	public void setSurface(Surface surface) {
		try {
			// Engine exceptions are printed and ignored; the screen is kept on during playback.
			if(mediaPlayer!=null){				
				mediaPlayer.setSurface(surface);
				mediaPlayer.setScreenOnWhilePlaying(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setSurfaceHolder(SurfaceHolder surfaceHolder){
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setScreenOnWhilePlaying(true);
		}
	}
	
	@Override
	public void setVideoPath(String path, Map<String, String> headers) {
		try {
			// prepared is cleared first so start and position calls wait for the new prepare;
			// removing before posting keeps one timeout callback pending, 2000 ms ahead.
			prepared = false;
			mainHandler.removeCallbacks(timeoutRunnable);
			mainHandler.postDelayed(timeoutRunnable, 2000);
			Log.d("videoview", "setHardPlayerPath =" + path);
			videoPath = path;
			if (mediaPlayer != null) {
				// headers may be null, as in the reload from onCompletion.
				mediaPlayer.setDataSource(context, Uri.parse(path), headers);
				mediaPlayer.prepareAsync();
				LogUtil.i("开始异步加载MediaPlayer");
				// If setDataSource throws, the catch reports an error instead of waiting for prepare.
				currentState = 1;
				targetState = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure is reported as MEDIA_ERROR_UNKNOWN with extra 0, which sets state -1
			// through postError when sendErrors is true.
			onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d("videoview", "onCompletion === > hardMediaplayer = " + sendErrors);
		if (sendErrors) {
			postCompletion();
		} else {
			// With sendErrors false and a path set, the engine is reset and the thread sleeps 200
			// ms. The same path then loads again with null headers, and target returns to 1, so
			// playback waits for another start.
			if (!TextUtils.isEmpty(videoPath)) {
				mediaPlayer.reset();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				setVideoPath(videoPath, null);
			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.d("videoview", "HardPlayer onError =" + what + ",isSendError ="
				+ sendErrors);
		if (sendErrors) {
			postError(this, what, extra);
		}
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion for it.
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Engine info events carry no extra Bundle.
		return postInfo(this, what, extra,null);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// prepared is set before the start check, because start does nothing while it is false.
		prepared = true;
		if (targetState == 3) {
			start();
		}
		// The prepared listener hears after any automatic start has begun.
		postPrepared(this);
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if (videoSizeChangedListener != null) {
			// The display size is reported as the video size, with 1 and 1 for the last two
			// arguments.
			videoSizeChangedListener.onVideoSizeChanged(this, width, height, width, height, 1,
					1);
		}
	}

	Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
		}
	};

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// A finished seek is reported to the info listener as MEDIA_INFO_BUFFERING_END with extra
		// 0.
		postInfo(this, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0,null);
	}

	@Override
	public void stop() {
		// isPlaying is false while paused, so a paused player is left as it is.
		if(isPlaying()){
			mediaPlayer.stop();
			videoDuration = -1;
			currentState = 0;
			targetState = 0;
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

}
