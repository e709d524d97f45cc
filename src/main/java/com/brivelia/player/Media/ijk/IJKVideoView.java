/*
 * Concrete player view built on KooMediaPlayer. Its public control calls only record state and
 * queue MSG_WORK_* messages, and the handle* methods do the real work on the play thread in order.
 * createPlayerByType builds the player, registers this view as its listener and applies options;
 * handleStartPlay then sets the data source and prepares asynchronously. Player callbacks update
 * state and seek offsets and pass events on to the listeners. For m3u8 playlists, onCompletion
 * plays the segments one after another, and handleSeek maps a playlist position to a segment and
 * an offset within it.
 */
package com.brivelia.player.Media.ijk;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;

import cntv.player.media.player.KooMediaPlayer;

import com.brivelia.dev.common.http.ThreadHelper;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.NumberParser;
import com.brivelia.player.Media.MediaPlayerControl;
import com.brivelia.player.controller.ControllerManager;
import com.brivelia.player.parse.DrmParser;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * Plays through a KooMediaPlayer. Player events are handed to the listeners on ThreadHelper
 * threads, not on the player's callback thread; a video size change on the UI thread.
 */
public class IJKVideoView extends CommonPlayer implements
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnTimedTextListener,
        MediaPlayerControl {
    /**
     * Null whenever no player exists. It is read and written from the work thread and from
     * ThreadHelper tasks.
     */
    private IMediaPlayer mediaPlayer;

    public IJKVideoView(Context context) {
        this(context, null);
    }

    public IJKVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Runs on an ThreadHelper thread. The display comes from the field surfaceHolder, not from the
     * argument. A null argument only triggers binding first.
     */
    @Override
    public void setSurface(final SurfaceHolder surfaceHolder) {

        ThreadHelper.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    LogUtil.i(TAG, "setSurface =" + IJKVideoView.this.surfaceHolder + " surfaceHolder = " + surfaceHolder);
                    // bindSurfaceHolder only acts while the field holder is null.
                    if (surfaceHolder == null) {
                        bindSurfaceHolder();
                    }
                    LogUtil.i(TAG, "setSurface =" + IJKVideoView.this.surfaceHolder + " surfaceHolder = " + surfaceHolder + " mPlayer = " + mediaPlayer);
                    if (mediaPlayer != null) {
                        // mediaPlayer is read when the task runs, not when it is queued, so a
                        // player released in between is skipped.
                        mediaPlayer.setDisplay(IJKVideoView.this.surfaceHolder);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void handleStopPlayback() {
        // Only a playing player is stopped; paused or preparing ones are left as they are.
        if (isPlaying()) {
            mediaPlayer.stop();
            // Clearing duration makes getVideoDuration ask the player again next time.
            duration = -1;
            state = STATE_IDLE;
        }
    }

    private void initPlayerOptions() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            // Options are applied only to a KooMediaPlayer; this runs after creation and again
            // before each prepare.
            if (!(mediaPlayer instanceof KooMediaPlayer)) {
                return;
            }
            KooMediaPlayer kooMediaPlayer = (KooMediaPlayer) mediaPlayer;
            kooMediaPlayer.setOption(4, "soundtouch", 1L);
            kooMediaPlayer.setOption(4, "enable-accurate-seek", 1L);
            kooMediaPlayer.setOption(1, "probesize", 10240L);
            // rtsp: addresses also get the infbuf option and TCP transport.
            if (!TextUtils.isEmpty(path) && path.startsWith("rtsp:")) {
                kooMediaPlayer.setOption(1, "infbuf", 1L);
                kooMediaPlayer.setOption(1, "rtsp_transport", "tcp");
                kooMediaPlayer.setOption(1, "rtsp_flags", "prefer_tcp");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handle init
     */
    @Override
    public void handleInit() {
        LogUtil.i(TAG, "--init--");
        isInitializing = true;
        // Broadcasts the standard music-service pause command so a music app stops before video
        // starts.
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        getContext().sendBroadcast(intent);
        // When a new player is made, creating it also clears the work queue through
        // handleMediaRelease, which is why SET_PATH is sent below, after it.
        initMediaPlayer();
        // The default address is used once and only fills an empty currentUrl.
        if (useDefaultPath) {
            useDefaultPath = false;
            if (TextUtils.isEmpty(currentUrl)) {
                currentUrl = defaultPath;
            }
        }
        LogUtil.i(TAG, "ijkplayer创建完毕 mPath =" + path);
        // Playback starts only if a path was given; a setVideoPath sent before init was dropped by
        // the handler, so it is sent again here.
        if (!TextUtils.isEmpty(path)) {
            sendMessage(MSG_WORK_SET_PATH, 0);
        }
        LogUtil.i(TAG, "--init end--");
    }

    /**
     * decoderType is only logged. A new KooMediaPlayer is built only when the current player is
     * not one, which includes null, after releasing whatever was there.
     */
    private void createPlayerByType(int decoderType, String drm) {
        LogUtil.i(TAG, "--createPlayerByType--  type = " + decoderType + " mPlayer = " + mediaPlayer);
        if (!(mediaPlayer instanceof KooMediaPlayer)) {
            handleMediaRelease();
            mediaPlayer = new KooMediaPlayer();
            // drm receives path from initMediaPlayer; rights are checked only for addresses
            // DrmParser recognises and only when it yields a non-empty first field.
            if (DrmParser.isDrmUrl(path) && !TextUtils.isEmpty(drm)) {
                String[] drmInfo = DrmParser.parseDrmInfo(drm);
                LogUtil.i(TAG, "drminfo = " + drmInfo + " uri = " + drm);
                if (drmInfo != null && !TextUtils.isEmpty(drmInfo[0])) {
                    KooMediaPlayer.drmCheckRights(drmInfo[0], drmInfo[1]);
                }
            }
        }

        // Listeners are set on every call, so calling this for an existing player registers them
        // again.
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnTimedTextListener(this);
        }
        // From here on, the handler accepts commands other than INIT.
        isInitMediaPlayer = true;
        initPlayerOptions();
    }


    /**
     * handel开始
     */
    @Override
    public void handleStartPlay() {
        // Expects a reset player. state stays PREPARING until onPrepared. If setup throws, the
        // error listener is told.
        LogUtil.i(TAG, "handleStartPlay");
        try {
            isPrepared = false;
            if (mediaPlayer != null) {
                initPlayerOptions();
                // currentUrl is used, which is the segment URL during playlist playback.
                mediaPlayer.setDataSource(getContext(), Uri.parse(currentUrl), headers);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setScreenOnWhilePlaying(true);
                mediaPlayer.prepareAsync();
                LogUtil.i(TAG, "开始异步加载MediaPlayer");
                state = STATE_PREPARING;
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }

    }

    /**
     * Listeners are cleared before release, so no callback arrives for the freed player. This runs
     * on the work thread (MSG_WORK_RELEASE, which setVisibility and stop send too).
     */
    @Override
    public void handleMediaRelease() {
        LogUtil.i(TAG, "handleMediaRelease");
        // Cleared first so the handler ignores commands until a new player is made.
        isInitMediaPlayer = false;
        isReleaseEnd = false;
        if (mediaPlayer != null) {
            isPrepared = false;
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer.setOnBufferingUpdateListener(null);
            mediaPlayer.release();

            mediaPlayer = null;
            duration = -1;
            state = STATE_IDLE;
        }
        if (handler != null) {
            // Also drops every queued message, including a pending INIT or seek, so work queued
            // before the release does not run on the next player.
            handler.removeCallbacksAndMessages(null);
        }
        // Lets a waiting MSG_WORK_INIT proceed.
        isReleaseEnd = true;

    }

    /**
     * handle 开始
     */
    @Override
    public void handleStart() {
        LogUtil.i(TAG, "handleStart");
        // No state check here: start() already set state to STARTED on the calling thread before
        // this runs.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }

    }

    @Override
    public void handlePause() {
        LogUtil.i(TAG, "handlePause");
        if (mediaPlayer != null) {
            // Only a playing player is paused, though pause() set state to PAUSED regardless.
            if (isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    @Override
    public void handleReset() {
        LogUtil.i(TAG, "handleReset");
        if (mediaPlayer != null) {
            // Reset returns the player to idle so a new data source can be set; duration is
            // cleared because it belonged to the old source.
            isPrepared = false;
            duration = -1;
            mediaPlayer.reset();
            state = STATE_IDLE;
        }
    }

    @Override
    public void handleSetVideoPath() {
        LogUtil.i(TAG, "handleSetVideoPath mPath = " + path);
        // Keeps an existing KooMediaPlayer and only registers its listeners again; otherwise a
        // player is created.
        initMediaPlayer();

    }

    private void initMediaPlayer() {
        createPlayerByType(1, path);
    }


    @Override
    public void handleSeek(Message msg) {
        LogUtil.i(TAG, "handleSeek");
        // The position is read back from the message object as text, so the Long from seekTo
        // becomes an int.
        pendingSeekPos = 0;
        int position = NumberParser.parseInt(msg.obj.toString());
        // Segment mapping applies only to playlists with at least two segments, and not to the
        // follow-up seek after a segment switch.
        if ((!switchingSegment) && segments != null) {
            if ((segments.size() - 1) > 0) {
                // A target at or past the value getVideoDuration returns notifies completion, and
                // the walk below still runs.
                if (position >= getVideoDuration()) {
                    if (onCompletionListener != null && mediaPlayer != null) {
                        onCompletionListener.onCompletion(this);
                    }
                }
                // Subtracts segment durations until the remainder turns negative. With durations
                // 10000, 12000, 8000 and a target of 15000: 5000 after the first, -7000 after the
                // second, so segment 1 at offset 5000.
                for (int i = 0; i < segments.size(); i++) {
                    position -= segments.get(i).duration;
                    if (position < 0) {
                        int positionOffset = position + segments.get(i).duration;
                        // Within the current segment this is a plain seek.
                        if (segmentIndex == i) {
                            if (mediaPlayer != null) {
                                mediaPlayer.seekTo(positionOffset);
                            }
                            seekOffset = 0;
                            return;
                        } else {
                            // Another segment: its index and offset are stored, the elapsed time
                            // is recomputed and that segment is loaded. onPrepared then seeks to
                            // seekOffset, and switchingSegment makes that seek skip this mapping.
                            segmentIndex = i;
                            seekOffset = positionOffset;
                            String url = segments.get(i).url;
                            if (getM3u8PlayTime()) {
                                if (url != null) {
                                    switchingSegment = true;
                                    currentUrl = url;
                                    handleReset();
                                    handleStartPlay();
                                } else {
                                    return;
                                }
                            }
                            return;
                        }
                    }
                }
                // A target beyond the last segment does nothing.
                return;
            }
        }
        // Reached for a single source, or for the follow-up seek after a segment switch.
        switchingSegment = false;
        if (mediaPlayer != null && isPlaybackState()) {
            LogUtil.i(TAG, "seekTo ====>" + position);
            mediaPlayer.seekTo(position);
            pendingSeekPos = 0;
            seekOffset = 0;
        } else {
            // Not yet seekable: the position is kept and applied by onPrepared.
            seekOffset = position;
        }


    }

    @Override
    public MediaPlayerControl getPlayer() {
        LogUtil.i(TAG, "getPlayer =" + mediaPlayer);
        // Returns this view only while a player exists; a null result tells the handler there is
        // no player.
        return mediaPlayer == null ? null : IJKVideoView.this;
    }

    @Override
    public void start() {
        LogUtil.i(TAG, "------start ---- ");
        sendMessage(MSG_WORK_START, 0);
        // state changes at once, before the queued start runs on the work thread.
        state = STATE_STARTED;
    }


    @Override
    public void pause() {
        LogUtil.i(TAG, "-------pause----");
        // state is set before the queued pause runs, even if nothing is playing.
        state = STATE_PAUSED;
        sendMessage(MSG_WORK_PAUSE, 0);
    }

    @Override
    public void seekTo(long msec) {
        LogUtil.i(TAG, "-------seekTo ---- " + msec);
        // The pending seek is replaced, so rapid calls only seek to the last target.
        sendMessageWithData(MSG_WORK_SEEK, 0, msec);
    }

    /**
     * Releases on the work thread, after what it is doing, and waits for that thread to end. The
     * next sendMessage starts a new thread.
     */
    @Override
    public void stop() {
        try {
            // Clearing path keeps a later init from starting the old address again.
            currentUrl = null;
            path = null;
            if (null != handler) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(MSG_WORK_RELEASE);
                // Dropping the handler makes the next sendMessage start a new play thread.
                handler = null;
            }
            if (null != playThread) {
                playThread.quitSafely();
                // join blocks the caller until the queued release has run and the thread has
                // ended.
                playThread.join();
                playThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized long getPosition() {
        try {
            return mediaPlayer != null && isPrepared ? mediaPlayer.getCurrentPosition() : 0;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public long getVideoDuration() {
        LogUtil.i(TAG, "-------getDuration ---- ");
        // A positive duration is cached; a non-positive one is stored as -1 and asked for again on
        // later calls.
        if (duration > 0) {
            return duration;
        }
        if (mediaPlayer != null && isPrepared) {
            duration = mediaPlayer.getDuration();
            if (duration <= 0) {
                duration = -1;
            }
        }
        return duration;
    }


    public int getDecodeType() {
        return 0;
    }

    @Override
    public int getCurrentState() {
        return state;
    }

    @Override
    public boolean isPlaying() {
        boolean playing = false;
        try {
            // Needs a prepared player in a playback state that reports itself playing; any
            // exception counts as not playing.
            playing = mediaPlayer != null && isPrepared && isPlaybackState() && mediaPlayer.isPlaying();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return playing;
    }

    @Override
    public int getTargetState() {
        return 0;
    }

    @Override
    public void onResume() {
        start();
    }

    @Override
    public void onPause() {
        pause();
    }

    @Override
    public int getVideoViewWidth() {
        return getWidth();
    }

    @Override
    public int getVideoViewHeight() {
        return getHeight();
    }

    @Override
    public void release() {
        LogUtil.i(TAG, "-------release ---- ");
        sendMessage(MSG_WORK_RELEASE, 0);
    }

    @Override
    public void reset() {
        LogUtil.i(TAG, "-------reset ---- ");
        sendMessage(MSG_WORK_RESET, 0);
    }

    @Override
    public void setSurface(Surface surface) {
        // Only a valid surface is handed to the player.
        if (mediaPlayer != null && surface != null) {
            if (surface.isValid() && mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            }
        }
    }

    @Override
    public void setRate(float rate) {

    }

    public void setMediaController(ControllerManager controller) {
    }

    public void setDecodeType(int decodeType) {

    }

    @Override
    public void setDisplayMode(int displayMode) {
        super.setDisplayMode(displayMode);
    }

    @Override
    public void setSubtitlePath(Uri uri, long delay) {

    }

    @Override
    public void setSubtitleOffset(long delay) {

    }

    @Override
    public void setVideoPath(String path, Map<String, String> headers) {
        LogUtil.i(TAG, "------setVideoPath  ---- path = " + path);
        // currentUrl starts equal to path; for playlists it is later replaced by segment URLs.
        this.path = path;
        this.currentUrl = path;
        this.headers = headers;
        // If no player is initialised yet, this message is dropped, and handleInit sends it again
        // because path is now set.
        sendMessage(MSG_WORK_SET_PATH, 0);


    }

    /**
     * implementation listener
     */
    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // Listeners run on ThreadHelper threads, not the UI thread, so UI work there has to be
        // posted.
        LogUtil.i(TAG, "--onCompletion--");
        // An m3u8:// playlist goes on with its next segment; only the last one completes.
        if (!TextUtils.isEmpty(path) && path.startsWith("m3u8://") && segmentIndex + 1 < segments.size()) {
            // Example: at index 1 of three segments, the index moves to 2, the elapsed time
            // becomes the sum of the first two durations, and the third URL is prepared.
            segmentIndex++;
            getM3u8PlayTime();
            currentUrl = segments.get(segmentIndex).url;
            sendMessage(MSG_WORK_START_PLAY, 0);
            return;
        }
        // state marks completion before the listener is told.
        state = STATE_PLAYBACK_COMPLETED;
        ThreadHelper.execute(new Runnable() {

            @Override
            public void run() {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(IJKVideoView.this);
                }
            }
        });
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, final int what, final int extra) {
        LogUtil.i(TAG, "--onError--");
        ThreadHelper.execute(new Runnable() {

            @Override
            public void run() {
                if (onErrorListener != null) {
                    onErrorListener.onError(IJKVideoView.this, what, extra);
                }
            }
        });
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, final int what, final int extra) {
        LogUtil.i(TAG, "--onInfo--");
        ThreadHelper.execute(new Runnable() {

            @Override
            public void run() {
                if (onInfoListener != null) {
                    // No extra object is passed to the listener.
                    onInfoListener.onInfo(IJKVideoView.this, what, extra, null);
                }
            }
        });
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // The display is attached again now that the player is prepared.
        setSurface(surfaceHolder);
        isPrepared = true;
        state = STATE_PREPARED;
        videoWidth = iMediaPlayer.getVideoWidth();
        videoHeight = iMediaPlayer.getVideoHeight();
        LogUtil.i(TAG, "mVideoDecoder=" + iMediaPlayer.getMediaInfo().mVideoDecoder + ",mVideoDecoderImpl=" + iMediaPlayer.getMediaInfo().mVideoDecoderImpl);

        LogUtil.i(TAG, "onPrepared  mVideoWidth =" + videoWidth + ",mVideoHeight =" + videoHeight);
        // A pending offset from a segment switch or an early seek is applied through a queued
        // seek.
        if (seekOffset != 0) {
            seekTo(seekOffset);
        }
        ThreadHelper.execute(new Runnable() {

            @Override
            public void run() {
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IJKVideoView.this);
                }
            }
        });
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        ThreadHelper.execute(new Runnable() {

            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(IJKVideoView.this);
                }
            }
        });
    }

    @Override
    public void onTimedText(IMediaPlayer iMediaPlayer, final IjkTimedText ijkTimedText) {
        ThreadHelper.execute(new Runnable() {

            @Override
            public void run() {
                if (onTimedTextListener != null) {
                    // Only the text is passed on, with 1 and 1 as the remaining arguments.
                    onTimedTextListener.onTimedText(ijkTimedText.getText(), 1, 1);
                }
            }
        });
    }

    @Override
    public void onVideoSizeChanged(final IMediaPlayer iMediaPlayer, final int width, final int height, final int sarNum, final int sarDen) {
        LogUtil.i(TAG, "onVideoSizeChanged -" + width + ",height=" + height + ",sarNum=" + sarNum + ",sarDen=" + sarDen);

        // Stored so setDisplayMode can fit the surface again later.
        videoWidth = width;
        videoHeight = height;
        videoSarNum = sarNum;
        videoSarDen = sarDen;
        // Layout belongs to the UI thread, so this event is posted there.
        post(new Runnable() {

            @Override
            public void run() {
                IJKVideoView.this.requestLayout();
                IJKVideoView.this.invalidate();
                if (onVideoSizeChangedListener != null) {
                    // The listener gets width and height twice, and 1, 1 in place of the received
                    // aspect values.
                    onVideoSizeChangedListener.onVideoSizeChanged(IJKVideoView.this, width, height, width, height, 1, 1);
                }
            }
        });
    }

    /**
     * Buffering percentages are ignored.
     */
    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {

    }

}
