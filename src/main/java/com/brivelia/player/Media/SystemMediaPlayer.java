package com.brivelia.player.Media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.dev.common.util.LogUtil;

import java.util.Map;

/**
 * Backend over android.media.MediaPlayer. It registers itself for every MediaPlayer callback and
 * turns them into BasePlayer notifications and the shared int states.
 */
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
	private long duration;// 视频时长
	private boolean prepared;// 是否加载好
	private boolean isSendError = true;// 是否要发送错误消息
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
		
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		// 3 is AudioManager.STREAM_MUSIC.
		mediaPlayer.setAudioStreamType(3);
		duration = -1L;
		LogUtil.i("  创建mediaPlayer ");
	}



	public final void attachDisplay(SurfaceHolder surfaceholder) {
		SystemMediaPlayer player = this;
		if (mediaPlayer != null) {
			player.mediaPlayer.setDisplay(surfaceholder);
			player.mediaPlayer.setScreenOnWhilePlaying(true);
		}
	}

	@Override
	public final synchronized long getPosition() {
		long l1;
		SystemMediaPlayer player;
		l1=0L;
		player = this;
		try {
			// Before onPrepared this returns 0 instead of querying MediaPlayer, and any throwable
			// also yields 0.
			if (player.mediaPlayer != null && player.prepared) {
				l1 = ((long) (player.mediaPlayer.getCurrentPosition()));
			}
		} catch (Throwable exception) {
			ThrowableExtension.printStackTrace(exception);
		}
		return l1;
	}

	@Override
	public final synchronized long getVideoDuration() {
		SystemMediaPlayer player = this;
		// A positive duration is cached; -1 means unknown. The value is queried again on each call
		// until it is prepared and positive. Reset, release and stop clear the cache.
		if (player.duration <= 0L) {
			if (player.mediaPlayer != null && player.prepared) {
				player.duration = ((long) (player.mediaPlayer.getDuration()));
				if (player.duration <= 0L) {
					player.duration = -1L;
				}
			}
		}
		return player.duration;
	}

	@Override
	public final int getVideoViewHeight() {
		SystemMediaPlayer player = this;
		if (player.mediaPlayer == null) {
			return 0;
		} else {
			return player.mediaPlayer.getVideoHeight();
		}
	}

	@Override
	public final int getVideoViewWidth() {
		SystemMediaPlayer player = this;
		if (player.mediaPlayer == null) {
			return 0;
		} else {
			return player.mediaPlayer.getVideoWidth();
		}
	}

	@Override
	public final boolean isPlaying() {
		boolean flag;
		flag = false;
		SystemMediaPlayer player;
		player = this;
		try {
			if (player.mediaPlayer != null && player.prepared) {
				// Checks prepared and the playback state before asking MediaPlayer, whose
				// isPlaying throws IllegalStateException in some states.
				if (player.isPlaybackState()) {
					flag = player.mediaPlayer.isPlaying();
				}
			}
		} catch (Throwable exception) {
			ThrowableExtension.printStackTrace(exception);
		}
		return flag;
	}


	@Override
	public final void onBufferingUpdate(MediaPlayer mediaplayer, int i) {
		//not use
	}

	@Override
	public final void onCompletion(MediaPlayer mediaplayer) {
		SystemMediaPlayer player;
		player = this;
		Log.d("videoview", "onCompletion === > hardMediaplayer = " + isSendError);
			// When isSendError is false, the same path is reloaded instead of reporting
			// completion: reset, wait 200 ms, then setVideoPath with no headers.
			if (isSendError) {
				player.notifyCompletion();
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

	@Override
	public final boolean onError(MediaPlayer mediaplayer, int i, int j) {
		SystemMediaPlayer player = this;
		Log.d("videoview","HardPlayer onError ="+i+",isSendError ="+isSendError);
		// Returns true in every case, so MediaPlayer treats the error as handled and does not also
		// call onCompletion.
		if (player.isSendError)
			player.notifyError(player, i, j);
		return true;
	}

	@Override
	public final boolean onInfo(MediaPlayer mediaplayer, int i, int j) {
		notifyInfo(this, i, j);
		return true;
	}

	@Override
	public final void onPasue() {
	}

	@Override
	public final void onPrepared(MediaPlayer mediaplayer) {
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
	public final void onSeekComplete(MediaPlayer mediaplayer) {
		// 702 matches MediaPlayer.MEDIA_INFO_BUFFERING_END, so listeners see a finished seek as
		// the end of buffering.
		notifyInfo(this, 702, 0);
	}

	@Override
	public final void onVideoSizeChanged(MediaPlayer mediaplayer, int i, int j) {
		if (mOnVideoSizeChangedListener != null) {
			// MediaPlayer gives only width and height, so they fill both size pairs and 1, 1 fills
			// the last two.
			mOnVideoSizeChangedListener.onSizeChanged(this, i, j, i, j, 1, 1);
		}
	}

	@Override
	public final void pause() {
		SystemMediaPlayer player = this;
		if (player.mediaPlayer != null) {
			// Only a playing player is paused, so the states change to 4 only in that case.
			if(player.isPlaying()){
				player.mediaPlayer.pause();
				player.mCurrentState = 4;
				player.mTargetState = 4;}
		}


	}

	@Override
	public final void release() {
		// Resets before release, then nulls the field so the null checks in the other methods do
		// nothing afterwards. The prepare timeout is cancelled even when the player is already
		// gone.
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
     * Posted 2000 ms after each setVideoPath. It is removed by release and by the next
     * setVideoPath.
     */
    Runnable timeoutRunnable = new PrepareTimeoutTask(this);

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

	@Override
	public final synchronized void seekTo(long l1) {
		try {
			if (mediaPlayer != null)
				if (isPlaybackState() && l1 >= 0L) {
					// MediaPlayer takes int milliseconds, so positions above Integer.MAX_VALUE
					// (about 24.8 days) wrap on the cast.
					mediaPlayer.seekTo((int) l1);
				}
		} catch (Throwable throwable) {
			ThrowableExtension.printStackTrace(throwable);
		}
	}

	@Override
	public final void setRate(float f) {

	}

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

	@Override
	public final void setVideoPath(String s, Map<String, String> map) {
		try {
			prepared = false;
			// Each load restarts the 2000 ms prepare timeout. The timer is posted even if
			// mediaPlayer is null or setDataSource throws.
			mHandler.removeCallbacks(timeoutRunnable);
			mHandler.postDelayed(timeoutRunnable, 2000L);  
			Log.d("videoview", "setHardPlayerPath =" + s);
			videoPath = s;
			if (mediaPlayer != null) {
				// MediaPlayer accepts setDataSource only in the idle state, which is why
				// onCompletion resets before reloading.
				mediaPlayer.setDataSource(mContext, Uri.parse(s), map);
				mediaPlayer.prepareAsync();
				LogUtil.i("开始异步加载MediaPlayer");
				// The states move to 1 only after prepareAsync is issued; an exception is
				// reported as an error instead.
				mCurrentState = 1;
				mTargetState = 1;
			}
		} catch (Exception exception) {
			ThrowableExtension.printStackTrace(exception);
			// 1 is MediaPlayer.MEDIA_ERROR_UNKNOWN.
			onError(mediaPlayer, 1, 0);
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

	@Override
	public final void stop() {
		// Acts only while playing, so a paused player is not stopped and keeps state 4.
		if (isPlaying()) {
			mediaPlayer.stop();
			duration = -1L;
			mCurrentState = 0;
			mTargetState = 0;
		}

	}
}
