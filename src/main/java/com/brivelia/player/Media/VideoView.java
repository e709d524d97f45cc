package com.brivelia.player.Media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.player.controller.ControllerManager;

import java.util.Map;

/**
 * 播放器视图: hands the source to the backend that the decoder type calls for (100 hard and 102
 * smart: HardwarePlayer on a SurfaceView) and lays the picture out by the chosen scale.
 */
public class VideoView extends FrameLayout implements MediaPlayerControl {
	private static final String TAG = "VideoView";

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

	private int mDecodeType = 100;
	private int mScale = 4;
	private int mVideoWidth;
	private int mVideoHeight;
	private String mPath;
	private Map<String, String> mHeaders;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private ControllerManager mController;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xff000000);
	}

	public void setMediaController(ControllerManager controller) {
		mController = controller;
	}

	public ControllerManager getMediaController() {
		return mController;
	}

	/**
	 * 设置解码方式: 100 硬解, 101 软解, 102 智能解码. A change of backend replays the current source.
	 */
	public void setDecodeType(int type) {
		if (type == mDecodeType && mPlayer != null) {
			return;
		}
		mDecodeType = type;
		if (mPlayer != null) {
			releasePlayer();
			if (mPath != null) {
				setVideoPath(mPath, mHeaders);
				start();
			}
		}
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

	public int getScale() {
		return mScale;
	}

	public String getVideoPath() {
		return mPath;
	}

	private void createPlayer() {
		LogUtil.i(TAG, "createPlayer decodeType=" + mDecodeType);
		HardwarePlayer player = new HardwarePlayer(getContext());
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
			addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		}
		if (mSurfaceHolder != null) {
			player.setSurfaceHolder(mSurfaceHolder);
		}
		attach(player);
	}

	private void attach(MediaPlayerControl player) {
		mPlayer = player;
		player.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayerControl mp) {
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mp);
				}
			}
		});
		player.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayerControl mp, int width, int height, int videoWidth, int videoHeight, int sarNum, int sarDen) {
				mVideoWidth = width;
				mVideoHeight = height;
				applyScale();
				if (mOnVideoSizeChangedListener != null) {
					mOnVideoSizeChangedListener.onVideoSizeChanged(mp, width, height, videoWidth, videoHeight, sarNum, sarDen);
				}
			}
		});
		player.setOnCompletionListener(mOnCompletionListener);
		player.setOnErrorListener(mOnErrorListener);
		player.setOnInfoListener(mOnInfoListener);
		player.setOnSeekCompleteListener(mOnSeekCompleteListener);
		player.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
		player.setOnTimedTextChangedListener(mOnTimedTextChangedListener);
	}

	private void releasePlayer() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mVideoWidth = 0;
		mVideoHeight = 0;
	}

	/**
	 * Sizes the picture inside this view for the current scale and video size.
	 */
	private void applyScale() {
		View target = mSurfaceView;
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		if (target == null || viewWidth <= 0 || viewHeight <= 0) {
			return;
		}
		int width = viewWidth;
		int height = viewHeight;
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
		if (mPlayer == null) {
			createPlayer();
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
		return mPlayer != null ? mPlayer.getVideoDuration() : -1;
	}

	/**
	 * 视频区域宽度: the width of the laid-out picture.
	 */
	@Override
	public int getVideoViewWidth() {
		return mSurfaceView != null && mSurfaceView.getWidth() > 0 ? mSurfaceView.getWidth() : getWidth();
	}

	@Override
	public int getVideoViewHeight() {
		return mSurfaceView != null && mSurfaceView.getHeight() > 0 ? mSurfaceView.getHeight() : getHeight();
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
		releasePlayer();
		mPath = null;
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
	public void onPasue() {
		if (mPlayer != null) {
			mPlayer.onPasue();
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
		if (mPlayer != null) {
			mPlayer.setOnCompletionListener(listener);
		}
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
		if (mPlayer != null) {
			mPlayer.setOnErrorListener(listener);
		}
	}

	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		mOnInfoListener = listener;
		if (mPlayer != null) {
			mPlayer.setOnInfoListener(listener);
		}
	}

	@Override
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
		if (mPlayer != null) {
			mPlayer.setOnSeekCompleteListener(listener);
		}
	}

	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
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
		if (mPlayer != null) {
			mPlayer.setOnTimedTextChangedListener(listener);
		}
	}
}
