/*
 * setVideoPath either parks a P2P source and posts P2pStartTask, or calls openPath directly.
 * openPath reuses mPlayer when backendFits says it matches the path and otherwise replaces it
 * through createPlayer. attach wires each new backend's events through onMain, so outer listeners
 * run on the main thread and only for the backend that is current. mPlayPath is the address that
 * setDecodeType and the soft-decoder load replay when they swap backends. Message 10 on mHandler
 * is shared by the P2P timeout and the skip-P2P path, and is cleared whenever a new source or a
 * local address arrives.
 */
package com.brivelia.player.Media;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.TaskExecutor;
import com.brivelia.player.Media.ijk.IJKVideoView;
import com.brivelia.player.Media.ijk.IjkPluginLoader;
import com.brivelia.player.controller.ControllerManager;
import com.zalmemex.engine2.TVCore;

import java.util.HashMap;
import java.util.Map;

import cntv.player.media.player.KooMediaPlayer;

/**
 * 播放器视图: hands the source to the backend that the decoder type calls for (100 hard and 102
 * smart: HardwarePlayer on a SurfaceView; 101 soft: IJKVideoView once its plug-in is loaded, the
 * hard decoder until then or when it fails) and lays the picture out by the chosen scale. A
 * carousel source pptv://carousel?stationId=..&stationName=..&def=.. plays on LivePPVideo; a P2P
 * source tvbus://<id> goes to the P2P core first, which hands back the local address to play.
 */
public class VideoView extends FrameLayout implements MediaPlayerControl, TVCore.Listener {
	private static final String TAG = "VideoView";
	static final String CAROUSEL_SCHEME = "pptv://";
	static final String P2P_SCHEME = "tvbus://";

	/**
	 * 软解库加载成功; a failed library load clears it and the soft decoder is left for the hard one
	 */
	public boolean mIsSoftDecodeLoadSuccess = true;
	/**
	 * P2P内核, made for the first P2P source
	 */
	public TVCore mTvCore;
	/**
	 * Message 10 is the P2P timeout (with text) or a plain request to move to another source.
	 */
	public Handler mHandler = new VideoViewMessageHandler(this);
	/**
	 * P2P超时次数; after more than four isNotP2p is set and P2P sources are passed over.
	 */
	public static int sP2pTimeoutCount = 0;
	/**
	 * Static, so once set it holds for every VideoView in the process; from then on each tvbus
	 * source sends message 10 at once.
	 */
	public static boolean isNotP2p = false;

	/**
	 * 当前播放内核
	 */
	public MediaPlayerControl mPlayer;
	public OnInfoListener mOnInfoListener;
	private OnPreparedListener mOnPreparedListener;
	private OnCompletionListener mOnCompletionListener;
	private OnErrorListener mOnErrorListener;
	private OnSeekCompleteListener mOnSeekCompleteListener;
	private OnBufferingUpdateListener mOnBufferingUpdateListener;
	private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	private OnTimedTextChangedListener mOnTimedTextChangedListener;

	/**
	 * 100 means hard decoding and is the default.
	 */
	private int mDecodeType = 100;
	/**
	 * 4 (smart fit) is the default scale.
	 */
	private int mScale = 4;
	/**
	 * Taken from the backend's size event; 0 until one arrives and reset by releasePlayer. While
	 * the size is 0, scale modes 0 and 4 fill the whole view.
	 */
	private int mVideoWidth;
	private int mVideoHeight;
	private String mPath;
	/**
	 * Kept so that a backend swap or a P2P local address opens with the same headers as the
	 * original setVideoPath.
	 */
	private Map<String, String> mHeaders;
	/**
	 * The address the backend plays: the source, or for a P2P source the core's local address.
	 */
	private String mPlayPath;
	/**
	 * The P2P source waiting for its local address.
	 */
	private String mP2pSource;
	/**
	 * Kept so that a newer source or release can remove the start task before it runs.
	 */
	private Runnable mP2pTask;
	private SurfaceView mSurfaceView;
	/**
	 * Set in surfaceCreated and nulled in surfaceDestroyed. A HardwarePlayer made while it is null
	 * gets the holder only when surfaceCreated fires.
	 */
	private SurfaceHolder mSurfaceHolder;
	/**
	 * The view the picture is on, sized by the scale (none for LivePPVideo, which scales itself).
	 */
	private View mVideoLayer;
	private ControllerManager mController;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
	}

	public void setMediaController(ControllerManager controller) {
		mController = controller;
	}

	/**
	 * 设置解码方式: 100 硬解, 101 软解, 102 智能解码. A change of backend replays the current source.
	 */
	public void setDecodeType(int type) {
		// The same type with a live backend does nothing. With no backend the type is only stored,
		// although 101 still starts the plug-in load.
		if (type == mDecodeType && mPlayer != null) {
			return;
		}
		mDecodeType = type;
		if (type == 101) {
			loadSoftDecoder();
		}
		if (mPlayer != null) {
			releasePlayer();
			// Replays mPlayPath, which for a P2P source is the local address, so the core is not
			// asked again; the new backend is started at once.
			if (mPlayPath != null) {
				openPath(mPlayPath, mHeaders);
				start();
			}
		}
	}

	/**
	 * Loads the soft decoder's plug-in in the background; once it is there the source playing is
	 * handed to IJKVideoView.
	 */
	private void loadSoftDecoder() {
		// When the plug-in is already present only the libraries are loaded here; setDecodeType's
		// replay then creates the IJK backend, because isSoftDecoderReady now holds.
		if (IjkPluginLoader.isPluginReady(getContext())) {
			KooMediaPlayer.loadLibrariesOnce(new IjkLibLoaderImpl(this));
			return;
		}
		final Context context = getContext();
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The plug-in loads on a TaskExecutor thread, and its completion is posted through
				// mHandler before it touches the view.
				IjkPluginLoader.loadPlugin(context, new IjkPluginLoader.LoadCallback() {
					@Override
					public void onComplete() {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								KooMediaPlayer.loadLibrariesOnce(new IjkLibLoaderImpl(VideoView.this));
								// The checks are repeated because the decode type or the source
								// may have changed while the plug-in loaded; the swap happens only
								// when the current backend is not already the right one.
								if (mDecodeType == 101 && mPlayPath != null && !backendFits(mPlayPath)) {
									releasePlayer();
									openPath(mPlayPath, mHeaders);
								}
							}
						});
					}
				});
			}
		});
	}

	private boolean isSoftDecoderReady() {
		// All three must hold, so only type 101 ever uses IJKVideoView, and 102 plays on the hard
		// decoder.
		return mDecodeType == 101 && mIsSoftDecodeLoadSuccess && IjkPluginLoader.isPluginReady(getContext());
	}

	/**
	 * 加载p2p内核库, before the core is first made.
	 */
	public void loadP2p() {
		try {
			System.loadLibrary("tvcore");
		} catch (Throwable e) {
			LogUtil.e(TAG, "loadP2p " + e);
		}
	}

	/**
	 * The P2P core's local address for the source asked for last.
	 */
	@Override
	public void onPrepared(final String localUrl) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// mP2pSource is null when a newer source or release came in after the request, so
				// a late local address is ignored.
				if (mP2pSource == null) {
					return;
				}
				LogUtil.i(TAG, "p2p " + mP2pSource + " -> " + localUrl);
				// Removes the pending P2P timeout. Clearing mP2pSource means a second callback for
				// the same request does not reopen the stream.
				mHandler.removeMessages(10);
				mP2pSource = null;
				openPath(localUrl, mHeaders);
			}
		});
	}

	public int getDecodeType() {
		return mDecodeType;
	}

	/**
	 * 切换画面比例: 0 原始比例, 1 全屏, 2 16:9, 3 4:3, 4 智能适配
	 */
	public void changeScale(int scale) {
		mScale = scale;
		applyScale();
	}

	private static boolean isCarousel(String path) {
		return path != null && path.startsWith(CAROUSEL_SCHEME);
	}

	private boolean backendFits(String path) {
		if (isCarousel(path)) {
			return mPlayer instanceof LivePPVideo;
		}
		// Example: type 101 before the plug-in is ready fits a HardwarePlayer, so the hard decoder
		// keeps playing until the load finishes.
		return isSoftDecoderReady() ? mPlayer instanceof IJKVideoView : mPlayer instanceof HardwarePlayer;
	}

	/**
	 * The backend's view goes under the overlays (ads, notice) laid on this view.
	 */
	private void createPlayer(String path) {
		LogUtil.i(TAG, "createPlayer decodeType=" + mDecodeType + " " + path);
		// Carousel and IJK backends bring their own view, so the SurfaceView is removed. Index 0
		// keeps the backend's view under the overlays.
		if (isCarousel(path) || isSoftDecoderReady()) {
			if (mSurfaceView != null) {
				removeView(mSurfaceView);
				mSurfaceView = null;
				mSurfaceHolder = null;
			}
			if (isCarousel(path)) {
				LivePPVideo pp = new LivePPVideo(getContext());
				addView(pp, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
				// With no layer, applyScale returns early and LivePPVideo is left at full size.
				mVideoLayer = null;
				attach(pp);
			} else {
				IJKVideoView ijk = new IJKVideoView(getContext());
				addView(ijk, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
				mVideoLayer = ijk;
				attach(ijk);
				applyScale();
			}
			return;
		}
		HardwarePlayer player = new HardwarePlayer(getContext());
		// The SurfaceView is made once and reused by every later hard backend, so the surface
		// callbacks are registered only once.
		if (mSurfaceView == null) {
			mSurfaceView = new SurfaceView(getContext());
			mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					mSurfaceHolder = holder;
					if (mPlayer instanceof HardwarePlayer) {
						((HardwarePlayer) mPlayer).setSurfaceHolder(holder);
					}
				}

				@Override
				public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				}

				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
					mSurfaceHolder = null;
				}
			});
			addView(mSurfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		}
		// An existing holder is passed on directly, because surfaceCreated will not fire again for
		// a surface that already exists.
		if (mSurfaceHolder != null) {
			player.setSurfaceHolder(mSurfaceHolder);
		}
		mVideoLayer = mSurfaceView;
		attach(player);
		applyScale();
	}

	/**
	 * Runs a backend's event on the main thread (IJKVideoView and LivePPVideo report from
	 * background threads); events of a backend already replaced are dropped.
	 */
	private void onMain(final MediaPlayerControl mp, final Runnable action) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				// The check runs when the task runs, so an event posted before a backend swap is
				// dropped after it.
				if (mPlayer == mp) {
					action.run();
				}
			}
		};
		// Events already on the main thread run inline and keep their order with the caller.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			mHandler.post(task);
		}
	}

	private void attach(final MediaPlayerControl player) {
		// mPlayer is set before the listeners, so the identity check in onMain matches this
		// backend's events.
		mPlayer = player;
		player.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(final MediaPlayerControl mp) {
				onMain(mp, new Runnable() {
					@Override
					public void run() {
						if (mOnPreparedListener != null) {
							mOnPreparedListener.onPrepared(mp);
						}
					}
				});
			}
		});
		player.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(final MediaPlayerControl mp, final int width, final int height, final int videoWidth, final int videoHeight, final int sarNum, final int sarDen) {
				onMain(mp, new Runnable() {
					@Override
					public void run() {
						mVideoWidth = width;
						mVideoHeight = height;
						applyScale();
						if (mOnVideoSizeChangedListener != null) {
							mOnVideoSizeChangedListener.onVideoSizeChanged(mp, width, height, videoWidth, videoHeight, sarNum, sarDen);
						}
					}
				});
			}
		});
		player.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(final MediaPlayerControl mp) {
				onMain(mp, new Runnable() {
					@Override
					public void run() {
						if (mOnCompletionListener != null) {
							mOnCompletionListener.onCompletion(mp);
						}
					}
				});
			}
		});
		player.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(final MediaPlayerControl mp, final int what, final int extra) {
				onMain(mp, new Runnable() {
					@Override
					public void run() {
						if (mOnErrorListener != null) {
							mOnErrorListener.onError(mp, what, extra);
						}
					}
				});
				// The backend always gets true, whatever the outer listener does; onInfo below
				// always returns false.
				return true;
			}
		});
		player.setOnInfoListener(new OnInfoListener() {
			@Override
			public boolean onInfo(final MediaPlayerControl mp, final int what, final int extra, final Bundle data) {
				onMain(mp, new Runnable() {
					@Override
					public void run() {
						if (mOnInfoListener != null) {
							mOnInfoListener.onInfo(mp, what, extra, data);
						}
					}
				});
				return false;
			}
		});
		player.setOnSeekCompleteListener(new OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(final MediaPlayerControl mp) {
				onMain(mp, new Runnable() {
					@Override
					public void run() {
						if (mOnSeekCompleteListener != null) {
							mOnSeekCompleteListener.onSeekComplete(mp);
						}
					}
				});
			}
		});
		// The buffering listener is handed straight to the backend, so its events are not moved to
		// the main thread or filtered by onMain.
		player.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
		player.setOnTimedTextChangedListener(new OnTimedTextChangedListener() {
			@Override
			public void onTimedText(final String text, final int start, final int end) {
				// Timed text carries no player, so the captured backend is used for the stale
				// check.
				onMain(player, new Runnable() {
					@Override
					public void run() {
						if (mOnTimedTextChangedListener != null) {
							mOnTimedTextChangedListener.onTimedText(text, start, end);
						}
					}
				});
			}
		});
	}

	private void releasePlayer() {
		// Only backends that are Views are removed. For a HardwarePlayer the SurfaceView and
		// mVideoLayer stay for the next hard backend.
		if (mPlayer instanceof View) {
			removeView((View) mPlayer);
			mVideoLayer = null;
		}
		if (mPlayer instanceof IJKVideoView) {
			// stop() also ends the backend's play thread
			((IJKVideoView) mPlayer).stop();
			mPlayer = null;
		} else if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		// The size is reset so the next backend is not scaled by the old video's dimensions.
		mVideoWidth = 0;
		mVideoHeight = 0;
	}

	/**
	 * Sizes the picture inside this view for the current scale and video size.
	 */
	private void applyScale() {
		View target = mVideoLayer;
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		// Does nothing until this view has been laid out and a picture layer exists.
		if (target == null || viewWidth <= 0 || viewHeight <= 0) {
			return;
		}
		int width = viewWidth;
		int height = viewHeight;
		// Integer division rounds down. For a 1920x1080 view: mode 2 gives min(1080, 1080)=1080
		// high by 1920 wide; mode 3 gives 1080 high by 1440 wide. Mode 1 and unknown values fill
		// the view.
		switch (mScale) {
			case 0:
				if (mVideoWidth > 0 && mVideoHeight > 0) {
					width = Math.min(mVideoWidth, viewWidth);
					height = Math.min(mVideoHeight, viewHeight);
				}
				break;
			case 2:
				height = Math.min(viewHeight, viewWidth * 9 / 16);
				width = height * 16 / 9;
				break;
			case 3:
				height = Math.min(viewHeight, viewWidth * 3 / 4);
				width = height * 4 / 3;
				break;
			case 4:
				if (mVideoWidth > 0 && mVideoHeight > 0) {
					// Compares aspect ratios without division. Example: video 1280x720 in a
					// 1920x1200 view gives 1,382,400 against 1,536,000, so the width stays 1920
					// and the height is 1920*720/1280 = 1080.
					if (viewWidth * mVideoHeight > viewHeight * mVideoWidth) {
						width = viewHeight * mVideoWidth / mVideoHeight;
					} else {
						height = viewWidth * mVideoHeight / mVideoWidth;
					}
				}
				break;
			default:
				break;
		}
		LayoutParams lp = (LayoutParams) target.getLayoutParams();
		// Layout params are written only on a real change, which avoids a new layout pass on every
		// call.
		if (lp.width != width || lp.height != height) {
			lp.width = width;
			lp.height = height;
			lp.gravity = Gravity.CENTER;
			target.setLayoutParams(lp);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Posting runs applyScale after the current layout pass, so the child's new size is
		// applied in a fresh pass.
		post(new Runnable() {
			@Override
			public void run() {
				applyScale();
			}
		});
	}

	@Override
	public void setVideoPath(String path, Map<String, String> headers) {
		LogUtil.i(TAG, "setVideoPath " + path);
		mPath = path;
		mHeaders = headers;
		// Any pending P2P wait, timeout and start task are cancelled first, so only the newest
		// source's answer can be used.
		mP2pSource = null;
		mHandler.removeMessages(10);
		mHandler.removeCallbacks(mP2pTask);
		if (path != null && path.startsWith(P2P_SCHEME)) {
			releasePlayer();
			// mPlayPath is cleared while the local address is awaited, so setDecodeType has
			// nothing to replay.
			mPlayPath = null;
			if (isNotP2p) {
				// 不适合使用p2p源: on to another source without trying
				mHandler.sendEmptyMessage(10);
				return;
			}
			mP2pSource = path;
			mP2pTask = new P2pStartTask(this, path, path);
			mHandler.post(mP2pTask);
			return;
		}
		openPath(path, headers);
	}

	private void openPath(String path, Map<String, String> headers) {
		mPlayPath = path;
		// For a carousel source the caller's headers are replaced by the URI's query values.
		// Example: stationId=5&stationName=A&def=2 gives "5", "A" and "2", and a missing parameter
		// gives a null value.
		if (isCarousel(path)) {
			Uri uri = Uri.parse(path);
			headers = new HashMap<String, String>();
			headers.put("stationName", uri.getQueryParameter("stationName"));
			headers.put("stationId", uri.getQueryParameter("stationId"));
			headers.put("def", uri.getQueryParameter("def"));
		}
		// An existing backend that still fits is only reset, keeping its view and surface.
		if (mPlayer == null || !backendFits(path)) {
			releasePlayer();
			createPlayer(path);
		} else {
			mPlayer.reset();
		}
		mPlayer.setVideoPath(path, headers);
	}

	@Override
	public int getCurrentState() {
		return mPlayer != null ? mPlayer.getCurrentState() : 0;
	}

	@Override
	public int getTargetState() {
		return mPlayer != null ? mPlayer.getTargetState() : 0;
	}

	@Override
	public long getPosition() {
		return mPlayer != null ? mPlayer.getPosition() : 0;
	}

	@Override
	public long getVideoDuration() {
		// -1 when there is no backend, whereas the other getters give 0.
		return mPlayer != null ? mPlayer.getVideoDuration() : -1;
	}

	/**
	 * 视频区域宽度: the width of the laid-out picture.
	 */
	@Override
	public int getVideoViewWidth() {
		// Falls back to this view's own size when no layer exists (LivePPVideo) or before the
		// layer has been laid out.
		return mVideoLayer != null && mVideoLayer.getWidth() > 0 ? mVideoLayer.getWidth() : getWidth();
	}

	@Override
	public int getVideoViewHeight() {
		return mVideoLayer != null && mVideoLayer.getHeight() > 0 ? mVideoLayer.getHeight() : getHeight();
	}

	@Override
	public boolean isPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	@Override
	public boolean isPlaybackState() {
		return mPlayer != null && mPlayer.isPlaybackState();
	}

	@Override
	public void start() {
		if (mPlayer != null) {
			mPlayer.start();
		}
	}

	@Override
	public void pause() {
		if (mPlayer != null) {
			mPlayer.pause();
		}
	}

	@Override
	public void stop() {
		if (mPlayer != null) {
			mPlayer.stop();
		}
	}

	@Override
	public void reset() {
		if (mPlayer != null) {
			mPlayer.reset();
		}
	}

	@Override
	public void release() {
		// Listeners and the decode type are kept. Clearing mPlayPath stops later backend swaps
		// from reopening the old source.
		releasePlayer();
		mHandler.removeMessages(10);
		mHandler.removeCallbacks(mP2pTask);
		mP2pSource = null;
		mPath = null;
		mPlayPath = null;
	}

	@Override
	public void seekTo(long position) {
		if (mPlayer != null) {
			mPlayer.seekTo(position);
		}
	}

	@Override
	public void setRate(float rate) {
		if (mPlayer != null) {
			mPlayer.setRate(rate);
		}
	}

	@Override
	public void setSurface(Surface surface) {
		if (mPlayer != null) {
			mPlayer.setSurface(surface);
		}
	}

	@Override
	public void setSubtitlePath(Uri path, long offset) {
		// The subtitle path goes only to the current backend and is not stored, so a backend
		// created later does not get it.
		if (mPlayer != null) {
			mPlayer.setSubtitlePath(path, offset);
		}
	}

	@Override
	public void setSubtitleOffset(long offset) {
		if (mPlayer != null) {
			mPlayer.setSubtitleOffset(offset);
		}
	}

	@Override
	public void onPause() {
		if (mPlayer != null) {
			mPlayer.onPause();
		}
	}

	@Override
	public void onResume() {
		if (mPlayer != null) {
			mPlayer.onResume();
		}
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	@Override
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
	}

	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		// Stored for the next backends as well, and pushed into the current one because attach
		// reads the field only when a backend is created.
		mOnBufferingUpdateListener = listener;
		if (mPlayer != null) {
			mPlayer.setOnBufferingUpdateListener(listener);
		}
	}

	@Override
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		mOnVideoSizeChangedListener = listener;
	}

	@Override
	public void setOnTimedTextChangedListener(OnTimedTextChangedListener listener) {
		mOnTimedTextChangedListener = listener;
	}
}
