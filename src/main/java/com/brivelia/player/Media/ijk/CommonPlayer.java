package com.brivelia.player.Media.ijk;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.brivelia.net.DownloadClient;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.TaskExecutor;
import com.brivelia.player.Media.MediaPlayerControl;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * 公共播放
 */
public abstract class CommonPlayer extends ICommonPlayer {
    protected static final String TAG = "VstPlayer";

    // 主工作线程
    protected Handler handler;
    /**
     * Work thread that runs PlayerHandler; sendMessage replaces it with a new one whenever a send
     * fails, as it does after its looper has quit.
     */
    protected HandlerThread playThread;
    /**
     * path is the address the caller asked for; currentUrl is what the player is actually given,
     * which during playlist playback is the URL of the current segment.
     */
    protected String path;
    protected String defaultPath;
    /**
     * When set, the next handleInit consumes it and fills currentUrl with defaultPath, but only if
     * currentUrl is empty.
     */
    protected boolean useDefaultPath = false;
    protected String currentUrl;
    protected Map<String, String> headers;
    protected SurfaceHolder surfaceHolder = null;
    private SurfaceView surfaceView;
    protected boolean isInitMediaPlayer = false;
    protected int state = STATE_IDLE;
    protected boolean isPrepared = false;
    /**
     * Duration in ms, or -1 while unknown; reset to -1 on reset, stop and release so it is read
     * again from the next source.
     */
    protected long duration = -1;
    /**
     * Position in ms to seek to once the player is prepared, such as the offset inside a newly
     * chosen segment.
     */
    protected long seekOffset;
    protected int videoWidth;
    protected int videoHeight;
    /**
     * Sample aspect ratio numerator and denominator from the last size change; 1/1 means square
     * pixels.
     */
    protected int videoSarNum = 1;
    protected int videoSarDen = 1;
    protected long pendingSeekPos;
    /**
     * True between choosing another segment in a seek and the follow-up seek inside that segment,
     * so the follow-up is not mapped to a segment again.
     */
    protected boolean switchingSegment;
    protected int segmentIndex;  //片段序号
    /**
     * Sum in ms of the durations of all segments before segmentIndex, recomputed by
     * getM3u8PlayTime.
     */
    protected int elapsedBeforeSegment;  //片段序号 消耗时间
    /**
     * Sum of all parsed segment durations in ms.
     */
    protected int totalDuration;
    protected int displayMode = DISPLAY_MODE_NONE;
    /**
     * Keyed by playlist position from 0 upward with no gaps, because the parser advances its key
     * only when it stores an entry.
     */
    protected Map<Integer, Segment> segments = new HashMap<Integer, Segment>();
    protected boolean isInitializing;
    /**
     * 播放器Handler消息
     */

    protected static final int MSG_WORK_INIT = 0x10000;
    protected static final int MSG_WORK_RESET = 0x10001;
    protected static final int MSG_WORK_SEEK = 0x10002;
    protected static final int MSG_WORK_START = 0x10003;
    protected static final int MSG_WORK_STOP = 0x10004;
    protected static final int MSG_WORK_PAUSE = 0x10005;
    protected static final int MSG_WORK_RELEASE = 0x10006;
    protected static final int MSG_WORK_SET_PATH = 0x10007;
    protected static final int MSG_WORK_START_PLAY = 0x10008;

    protected static final int STATE_ERROR = -1;
    protected static final int STATE_IDLE = 0;
    protected static final int STATE_PREPARING = 1;
    protected static final int STATE_PREPARED = 2;
    protected static final int STATE_STARTED = 3;
    protected static final int STATE_PAUSED = 4;
    protected static final int STATE_PLAYBACK_COMPLETED = 5;

    protected static final int DISPLAY_MODE_NONE = 1;


    /**
     * False only while handleMediaRelease runs; a MSG_WORK_INIT arriving then is retried every 500
     * ms until it is true again.
     */
    protected boolean isReleaseEnd = true;

    public CommonPlayer(Context context) {
        this(context, null);
    }

    public CommonPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The work thread is started before the surface is set up, so the surface callbacks find a
        // handler ready.
        initPlayThread();
        initVideoView();
    }

    /**
     * 初始化播放线程
     */
    private void initPlayThread() {
        playThread = new HandlerThread("play");
        playThread.start();
        // The handler is bound to the new thread's looper, so handleMessage and every handle*
        // method it calls run on that thread.
        handler = new PlayerHandler(playThread.getLooper());
    }


    /**
     * Removes any pending message with the same code first, so repeated requests collapse into the
     * latest one. If there is no handler, or sending returns false as it does once the looper has
     * quit, a new play thread and handler are made and the message is sent on them.
     */
    public void sendMessage(final int what, int delay) {
        boolean isSendSuccess = false;
        if (handler != null) {
            handler.removeMessages(what);
            isSendSuccess = handler.sendEmptyMessageDelayed(what, delay);
        }
        if (!isSendSuccess) {
            initPlayThread();
            if (delay > 0) {
                isSendSuccess = handler.sendEmptyMessageDelayed(what, delay);
            } else {
                isSendSuccess = handler.sendEmptyMessage(what);
            }
        }
        LogUtil.i(TAG, "sendMessage=" + isSendSuccess);
    }

    /**
     * Same as sendMessage but carries obj, which for a seek is the target position; removing the
     * pending message first keeps only the newest target.
     */
    public void sendMessageWithData(final int what, int delay, Object obj) {
        boolean isSendSuccess = false;
        if (handler != null) {
            handler.removeMessages(what);
            isSendSuccess = handler.sendMessageDelayed(Message.obtain(handler, what, obj), delay);
        }
        if (!isSendSuccess) {
            initPlayThread();
            isSendSuccess = handler.sendMessageDelayed(Message.obtain(handler, what, obj), delay);
        }
        LogUtil.i(TAG, "sendMessage=" + isSendSuccess);
    }

    /**
     * init video view
     */
    private void initVideoView() {
        LogUtil.i(TAG, "initVideoView");

        // Stays false until the subclass creates its player, so the handler ignores commands sent
        // before that.
        isInitMediaPlayer = false;

        // try to get surface from surfaceview
        surfaceView = new SurfaceView(getContext());
        surfaceView.setKeepScreenOn(true);
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Registering the callback is what starts playback setup: the player is only created after
        // surfaceCreated.
        bindSurfaceHolder();
        /**
         * set keepScreenOn
         */
        setKeepScreenOn(true);

        setFocusable(true);
        LogUtil.i(TAG, "initVideoView----->end");

    }

    protected void bindSurfaceHolder() {
        // Binds only while no holder is stored; surfaceDestroyed clears the field again.
        if (surfaceHolder == null && surfaceView != null) {
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(surfaceCallback);
        }
    }

    /**
     * surfaceview callback
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format,
                                   int width, int height) {
            LogUtil.i(TAG, "surface变更...." + holder);
            // The buffer is sized to the reported surface size before the subclass attaches the
            // holder to the player.
            surfaceHolder.setFixedSize(width, height);
            // 设置surface
            setSurface(surfaceHolder);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogUtil.i(TAG, "surface创建...." + holder);
            surfaceHolder = holder;
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // Init is delayed by 300 ms, and because sendMessage drops a pending message of the
            // same code, a surface recreated within that time still causes only one init.
            sendMessage(MSG_WORK_INIT, 300);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogUtil.i(TAG, "surface销毁....");
            surfaceHolder = null;
            // Without a surface the player is released at once; the next surfaceCreated schedules
            // a fresh init.
            sendMessage(MSG_WORK_RELEASE, 0);
        }
    };

    public boolean isPlaybackState() {
        // True for PREPARED, STARTED, PAUSED and PLAYBACK_COMPLETED, the states in which the
        // player is queried or sought.
        return state != STATE_ERROR && state != STATE_IDLE && state != STATE_PREPARING;
    }

    /**
     * Sets elapsedBeforeSegment to the summed durations of segments 0 to segmentIndex-1: with
     * durations 10000, 12000, 8000 and segmentIndex 2 it becomes 22000 ms. With fewer than two
     * segments it stays 0. The result is always true.
     */
    protected boolean getM3u8PlayTime() {
        elapsedBeforeSegment = 0;
        if (segmentIndex > 0 && segments != null) {
            if (segments.size() - 1 > 0) {
                for (int i = 0; i < segmentIndex; i++) {
                    elapsedBeforeSegment += segments.get(i).duration;
                }
            }
        }
        return true;

    }

    /**
     * 下载m3u8播放列表并记录各片段的时长和地址
     */

    protected void parseM3u8Playlist(final String url) {
        // Runs on a TaskExecutor thread, so segments and totalDuration are written off the work
        // thread.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The segments of the playlist played before go first.
                    segments.clear();
                    // Only addresses starting with http (which includes https) are fetched;
                    // anything else leaves segments empty, so nothing is started.
                    if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                        String playContent = DownloadClient.getInstance(getContext()).downloadString(url);

                        // Content is read as a playlist only when it begins with the #EXTM3U
                        // header.
                        if (!TextUtils.isEmpty(playContent) && playContent.startsWith("#EXTM3U")) {
                            StringTokenizer tokens = new StringTokenizer(playContent, "\n");
                            int urlIndex = 0;
                            int segmentDuration;
                            while (tokens.hasMoreElements()) {
                                String line = tokens.nextToken();
                                int urlTryNum = 0;
                                if (TextUtils.isEmpty(line)) {
                                    continue;
                                }
                                line = line.replace("\r", "");
                                // The duration is the text before the first comma of the #EXTINF
                                // tag; the segment URL is the next non-empty line, with up to ten
                                // empty tokens skipped. Running out of lines throws and is
                                // reported through the catch below.
                                if (line.startsWith("#EXTINF:")) {
                                    String extinf = line.substring("#EXTINF:".length());
                                    String[] extinfParts = extinf.split("\\,");
                                    line = tokens.nextToken();
                                    while (urlTryNum < 10 && TextUtils.isEmpty(line)) {
                                        line = tokens.nextToken();
                                        urlTryNum++;
                                    }
                                    // Only absolute http URLs become segments, and urlIndex
                                    // advances only then.
                                    if (line.startsWith("http")) {
                                        // Fractional seconds are truncated, then turned into ms:
                                        // 9.97 gives 9 and then 9000. A non-numeric duration
                                        // throws and ends parsing through the catch.
                                        segmentDuration = Integer.valueOf(extinfParts[0].split("\\.")[0]) * 1000;
                                        segments.put(urlIndex, new Segment(segmentDuration, line));
                                        LogUtil.i(TAG, "urlNum  = " + urlIndex + " mdur = " + segmentDuration);
                                        totalDuration += segmentDuration;
                                        urlIndex++;
                                    }
                                }

                            }
                        }
                    }
                    // Choosing the first segment and starting it is posted to the UI thread; an
                    // empty result starts nothing.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (segments.size() > 0) {
                                segmentIndex = 0;
                                currentUrl = segments.get(0).url;
                                sendMessage(MSG_WORK_START_PLAY, 0);
                            }
                        }
                    });

                } catch (final Throwable e) {
                    // Any failure, network or parse, is reported as MEDIA_ERROR_UNKNOWN with extra
                    // 405, but only while a player exists.
                    if (getPlayer() != null) {
                        onErrorListener.onError(getPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 405);
                    }

                }
            }
        });

    }

    /**
     * Re-fits the surface with the last known video size and aspect ratio, but only once a surface
     * is bound.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        if (surfaceHolder != null) {
            checkSurface(videoWidth, videoHeight, videoSarNum, videoSarDen);
        }
    }

    /**
     * Base version only logs; it is the hook setDisplayMode calls to fit the surface to the video.
     */
    protected void checkSurface(int w, int h, int sarNum, int sarDen) {
        LogUtil.e(TAG, "无效的 surface ");
    }

    @Override
    public void setVisibility(int visibility) {
        LogUtil.i("BasePlayer", "setVisibility = " + visibility);
        super.setVisibility(visibility);
        // Only INVISIBLE releases the player, through the handler, after the work in hand. GONE
        // does not release.
        if (View.INVISIBLE == visibility) {
            sendMessage(MSG_WORK_RELEASE, 0);
        }

    }

    /**
     * 播放器Handler
     */
    class PlayerHandler extends Handler {
        public PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtil.i(TAG, String.format("handleMessage --> msg what = 0x%X ", msg.what));
            // Every code but INIT is ignored unless a player exists and was initialised, so
            // commands sent before init or after release have no effect.
            if (msg.what != MSG_WORK_INIT && (getPlayer() == null || !isInitMediaPlayer)) {
                LogUtil.e(TAG, String.format("无意义的操作 --> msg what = 0x%X ", msg.what) + ",isInitMediaPlayer=" + isInitMediaPlayer + ",isReleaseEnd=" + isReleaseEnd + ",mMediaPlayer =" + getPlayer());
                return;
            }
            try {
                switch (msg.what) {
                    /**
                     * 播放器Handler消息
                     */
                    case MSG_WORK_INIT:
                        // Init waits while a release is in progress, retrying every 500 ms.
                        if (!isReleaseEnd) {
                            sendEmptyMessageDelayed(MSG_WORK_INIT, 500);
                            return;
                        }
                        handleInit();
                        break;
                    case MSG_WORK_RESET:
                        handleReset();
                        break;
                    case MSG_WORK_SEEK:
                        handleSeek(msg);
                        break;
                    case MSG_WORK_START:
                        handleStart();
                        break;
                    case MSG_WORK_STOP:
                        handleStopPlayback();
                        break;
                    case MSG_WORK_PAUSE:
                        handlePause();
                        break;
                    case MSG_WORK_RELEASE: {
                        handleMediaRelease();
                        // A non-null obj asks for the player to be created again right after
                        // release; the INIT is sent after handleMediaRelease cleared the queue, so
                        // it survives.
                        if (msg.obj != null) {
                            sendEmptyMessage(MSG_WORK_INIT);
                        }
                    }
                    break;
                    case MSG_WORK_SET_PATH: {
                        handleSetVideoPath();
                        LogUtil.i(TAG, "real MSG_WORK_SET_PATH ");
                        if (!TextUtils.isEmpty(currentUrl) && currentUrl.startsWith("m3u8://")) {
                            parseM3u8Playlist(currentUrl.replace("m3u8://", "http://"));
                        } else {
                            handleReset();
                            handleStartPlay();
                        }
                    }
                    break;
                    case MSG_WORK_START_PLAY: {
                        // Resets before starting so the player is idle and can take a new data
                        // source.
                        handleReset();
                        handleStartPlay();

                    }
                    break;
                    default:
                        break;
                }
            } catch (Throwable e) {
                // Errors are only logged here, so the work thread keeps handling later messages.
                e.printStackTrace();
            }
        }
    }


    /**
     * Frees the player on the work thread; called for MSG_WORK_RELEASE, including after the
     * surface is destroyed or the view becomes invisible.
     */
    public abstract void handleMediaRelease();

    /**
     * msg.obj carries the target position in ms as sent by sendMessageWithData.
     */
    public abstract void handleSeek(Message msg);

    public abstract void handleStopPlayback();

    public abstract void handleInit();

    public abstract void handleStartPlay();

    public abstract void handleStart();

    public abstract void handlePause();

    /**
     * Called from surfaceChanged with the current holder so the subclass can attach it to the
     * player.
     */
    public abstract void setSurface(SurfaceHolder holder);

    /**
     * One playlist entry: its length in ms and its URL with surrounding whitespace removed.
     */
    protected class Segment {
        public int duration = 0;
        public String url = "";

        public Segment(int duration, String url) {
            this.duration = duration;
            this.url = url.trim();
        }
    }

    public abstract void handleReset();

    /**
     * A null result makes PlayerHandler ignore every message but MSG_WORK_INIT.
     */
    public abstract MediaPlayerControl getPlayer();

    /**
     * Runs first for MSG_WORK_SET_PATH, before the address is examined, so a player exists for the
     * branches that follow.
     */
    public abstract void handleSetVideoPath();


}
