/*
 * Shared base for MediaPlayerControl players: it keeps the current and target state codes, holds
 * the listeners a caller registers, and owns an optional SubtitleLoader. Subclasses report engine
 * events through postCompletion, postError, postPrepared and postInfo. These hand the work to
 * runOnUiThread, which runs it on the main thread before calling whichever listener is set.
 * postError also moves both states to -1, so isPlaybackState turns false after an error. Call
 * setOnTimedTextChangedListener before setSubtitlePath, because the loader gets the listener value
 * current at the moment it is built.
 */
package com.brivelia.player.Media;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.brivelia.dev.common.util.LogUtil;

public abstract class BasePlayer implements MediaPlayerControl {
	static final String TAG = "BasePlayer";

	public BasePlayer(Context context) {

		this.context = context;
		// Bound to the main looper so posted tasks run on the UI thread, whichever thread builds
		// the player.
		mainHandler = new Handler(Looper.getMainLooper());
		currentState = 0;
		targetState = 0;

	}

	@Override
	public int getCurrentState() {
		return currentState;
	}
	
	@Override
	public int getTargetState() {
		return targetState;
	}
	
	@Override
	public boolean isPlaying() {
		// By default this is only the state check; HardwarePlayer overrides it to also ask the
		// engine.
		return isPlaybackState();
	}

	// -1 = error, 0 = idle, 1 = preparing
	@Override
	public boolean isPlaybackState() {
		// Any other code counts as playback, e.g. 3 set by start and 4 set by pause in
		// HardwarePlayer, so a paused player still returns true here.
		return currentState != -1 && currentState != 0
				&& currentState != 1;
	}

	@Override
	public void setSubtitlePath(Uri path, long offset) {
		// A null path is ignored and keeps any existing loader; only http and file schemes pass,
		// so an https or content URI is logged and dropped, leaving the previous loader in place.
		if (path != null) {
			String scheme = path.getScheme();
			if (!"http".equalsIgnoreCase(scheme)
					&& !"file".equalsIgnoreCase(scheme)) {
				LogUtil.e("the srt uri is Illega");
				return;
			}

			// The old loader is released before it is replaced, so at most one loader is held.
			if (subtitleLoader != null) {
				subtitleLoader.release();
				subtitleLoader = null;
			}

			subtitleLoader = new SubtitleLoader(this,
					timedTextChangedListener, path);
			subtitleLoader.setOffset(offset);
		}
	}
	
	@Override
	public void setSubtitleOffset(long offset) {
		// Without a prior setSubtitlePath there is no loader, and the offset is dropped.
		if(subtitleLoader!=null){				
			subtitleLoader.setOffset(offset);
		}
	}
	
	
	@Override
	public void setOnTimedTextChangedListener(OnTimedTextChangedListener listener) {
		timedTextChangedListener = listener;
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener preparedListener) {
		this.preparedListener = preparedListener;

	}

	@Override
	public void setOnSeekCompleteListener(
			OnSeekCompleteListener seekCompleteListener) {
		this.seekCompleteListener = seekCompleteListener;
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener completionListener) {
		this.completionListener = completionListener;
	}

	@Override
	public void setOnErrorListener(OnErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	@Override
	public void setOnInfoListener(OnInfoListener infoListener) {
		this.infoListener = infoListener;
	}

	@Override
	public void setOnBufferingUpdateListener(
			OnBufferingUpdateListener buffUpdateListener) {
		this.bufferingUpdateListener = buffUpdateListener;
	}

	@Override
	public void setOnVideoSizeChangedListener(
			OnVideoSizeChangedListener sizeChangeListener) {
		this.videoSizeChangedListener = sizeChangeListener;
	}

	protected void postCompletion() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (completionListener != null) {
					completionListener.onCompletion(BasePlayer.this);
				}
			}
		});
	}

	protected void postError(final MediaPlayerControl mp, final int what,
			final int extra) {
		runOnUiThread(new ArgsTask(mp, what, extra) {
			@Override
			public void run() {
				if (errorListener != null) {
					// A null player argument falls back to this player, and null codes become 0.
					MediaPlayerControl player = getArgs()[0] != null ? (MediaPlayerControl) getArgs()[0]
							: BasePlayer.this;
					int errorWhat = getArgs()[1] != null ? (Integer) getArgs()[1]
							: 0;
					int errorExtra = getArgs()[2] != null ? (Integer) getArgs()[2]
							: 0;
					errorListener.onError(player, errorWhat, errorExtra);
				}
				// Both states become -1 even when no error listener is registered, and this
				// happens on the main thread after the listener call.
				currentState = -1;
				targetState = -1;
			}
		});
	}

	protected void postPrepared(MediaPlayerControl mp) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (preparedListener != null) {
					// The listener receives this player itself, not the mp argument.
					preparedListener.onPrepared(BasePlayer.this);
				}
			}
		});
	}

	protected boolean postInfo(final MediaPlayerControl mp, final int what,
			final int extra,final Bundle extraData) {
		// Values travel in ArgsTask by position (player, what, extra, data); ints are boxed to
		// Integer and cast back by index.
		runOnUiThread(new ArgsTask(mp, what, extra,extraData) {
			@Override
			public void run() {
				MediaPlayerControl player = getArgs()[0] != null ? (MediaPlayerControl) getArgs()[0]
						: BasePlayer.this;
				int infoWhat = getArgs()[1] != null ? (Integer) getArgs()[1] : 0;
				int infoExtra = getArgs()[2] != null ? (Integer) getArgs()[2]
						: 0;
				Bundle infoData = getArgs()[3] != null ? (Bundle) getArgs()[3] : null;
				if (infoListener != null) {
					infoListener.onInfo(player, infoWhat, infoExtra,infoData);
					LogUtil.i(TAG,"BasePlayer_onInfo--->player = "+player+",what = "+infoWhat+",extra = "+infoExtra+",extraData = "+infoData);
				}
			}
		});
		// Returns true at once, before the task runs, whether or not an info listener is set.
		return true;
	}
	
	public abstract class ArgsTask implements Runnable {
		public ArgsTask(Object... args) {
			this.args = args;
		}
		Object[] args;
		public Object[] getArgs() {
			return args;
		}
	}
	/**
	 * On the main thread the action runs synchronously, so listeners may fire before the post
	 * method returns; from any other thread it is queued and runs later.
	 */
	public void runOnUiThread(Runnable action) {
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			mainHandler.post(action);
		} else {
			action.run();
		}
	}
	

	protected Context context;
	private Handler pendingHandler = new Handler(Looper.getMainLooper());
	protected int currentState = 0;
	protected int targetState = 0;
	protected Handler mainHandler;
	protected OnCompletionListener completionListener;
	protected OnPreparedListener preparedListener;
	protected OnErrorListener errorListener;
	protected OnInfoListener infoListener;
	protected OnBufferingUpdateListener bufferingUpdateListener;
	protected OnVideoSizeChangedListener videoSizeChangedListener;
	protected OnSeekCompleteListener seekCompleteListener;
	protected OnTimedTextChangedListener timedTextChangedListener;
	private SubtitleLoader subtitleLoader;
}
