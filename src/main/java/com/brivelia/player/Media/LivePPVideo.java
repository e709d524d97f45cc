/*
 * Wraps an OTT SDK video view in a FrameLayout and exposes it through MediaPlayerControl, so the
 * rest of the player can drive carousel channel playback. setVideoPath reads the station name,
 * station id and requested definition from the headers and calls playChannel. playChannel either
 * authenticates with the SDK first and re-enters itself on success, or initializes the player on
 * videoView and starts the channel. The SDK reports back through onStatus and the ad callbacks. On
 * the ready status, onStatus rebuilds the definition list, picks a target definition no higher
 * than the requested one, and posts prepared or error notifications through ThreadHelper.
 */
package com.brivelia.player.Media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;
import android.view.View;

import com.pptv.ottplayer.app.UserAppConfig;
import com.pptv.ottplayer.base.BaseVideoView;
import com.pptv.ottplayer.external.IAutoPlayNextListener;
import com.pptv.ottplayer.external.IGetCarouseProgramListener;
import com.pptv.ottplayer.external.IPlayerStatusCallback;
import com.pptv.ottplayer.external.OTTPlayerManager;
import com.pptv.ottplayer.player.VodLogicUnit;
import com.pptv.protocols.Constants;
import com.pptv.protocols.DataConfig;
import com.pptv.protocols.databean.MediaPlayInfo;
import com.pptv.protocols.databean.epg.bean.OTTCarouselProgramListBean;
import com.pptv.protocols.databean.epg.bean.SimpleVideoBean;
import com.pptv.protocols.error.SdkError;
import com.pptv.protocols.iplayer.IPlayer;
import com.pptv.protocols.iplayer.OnAuthListener;
import com.pptv.protocols.utils.CollectionUtils;
import com.pptv.protocols.utils.LogUtils;
import com.pptv.protocols.utils.SettingPreferenceUtils;
import com.suning.ottstatistics.StatisticsTools;
import com.suning.ottstatistics.tools.StatisticConstant;
import com.brivelia.autofitviews.FrameLayout;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.http.ThreadHelper;
import com.brivelia.dev.common.prefs.SettingsPrefs;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.player.controller.ControllerManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The MediaPlayer listener methods for buffering, error, info, prepared, seek and size are empty
 * or return false. Real notifications reach the caller's listeners only through the
 * IPlayerStatusCallback methods and onCompletion.
 */
public class LivePPVideo extends FrameLayout implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
        IPlayerStatusCallback, MediaPlayerControl {
    private static final String TAG = "LivePPVideo";
    private BaseVideoView videoView;
    private String stationId;
    private String stationName;

    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnCompletionListener onCompletionListener;

    private List<IPlayer.Definition> definitions;

    /**
     * Cleared by onStatus for statuses 6, 1 and 0. It is set to true only inside the runnable
     * posted after status 5, and switchDefinition does nothing while it is false.
     */
    private boolean playing;


    /**
     * Cleared by playChannel and set by stop. The posted ready runnable reads it, so a stop that
     * lands before that runnable runs stops the player again instead of notifying the prepared
     * listener.
     */
    private boolean released;

    /**
     * Sent as PLAY_TYPE on every channel start. The requested definition is reached afterwards
     * through switchDefinition once the stream is ready.
     */
    private int defaultDefinition = 1;
    /**
     * Ordinal requested through the "def" header, always 0 to 4 after parseDefinition. It is the
     * upper bound when onStatus picks targetDefinition.
     */
    private int definition = 0;
    /**
     * Keyed by definition ordinal. It is cleared and refilled on each ready status that carries
     * URLs, and getDefinitionList hands out this same instance.
     */
    private SparseArray<VideoUrl> definitionList = new SparseArray<>();
    /**
     * Makes the enter-page statistics event fire once per play session. release sets it back to
     * true so the next playChannel reports again.
     */
    private boolean firstReport = true;

    /**
     * Counts every setVideoPath call, including calls with null headers that start nothing.
     */
    public long playCount = 0;

    /**
     * Tells playChannel whether OTTPlayerManager.initPlayer must run. release resets it so the
     * next channel initializes a fresh player.
     */
    private boolean playerCreated = false;

    public LivePPVideo(Context context) {
        super(context);
        // initSdk runs before the first BaseVideoView is built. Because initialized is static,
        // only the first instance in the process does the SDK setup.
        initSdk(context);
        videoView = new BaseVideoView(context);
        LogUtil.i(TAG, "LivePPVideo create");
        playerCreated = false;
        // The SDK view fills this layout, so getVideoViewWidth and getVideoViewHeight report this
        // container's size once laid out.
        addView(videoView, new android.widget.FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shared by all instances and set only by a successful doSdkAuth. Once it is true, later
     * playChannel calls skip authentication, and reportAppLogout starts reporting.
     */
    public static boolean authorized;
    private static boolean initialized;

    /**
     * Sets the DataConfig globals, then calls OTTPlayerManager.init with the app config, then sets
     * the host level. The early return makes every later call a no-op.
     */
    private void initSdk(Context context) {
        synchronized (this) {
            if (initialized) {
                return;
            }
            LogUtil.i(TAG, "start initLivePPVideo");
            // The flag is set before any configuration step, so an exception in a later step will
            // not cause setup to be retried.
            initialized = true;
            DataConfig.detail_api_epg = false;
            DataConfig.epg_carousel_api = false;
            DataConfig.sn_carousel_api = false;
            //设置P2P缓存大小
            DataConfig.P2P_BUFFER_SIZE = 512000;
            DataConfig.ftPriorityMode = DataConfig.FtPriorityMode.PREFERENCE_FIRST;

            DataConfig.setDefaultEngIndex(1, context, false);

            DataConfig.thirdIpStrategy = DataConfig.IpStrategy.NORMAL;
            OTTPlayerManager.init(context, createAppConfig());
            Constants.HOST_LEVEL = Constants.ProductDataLevel.PRD;
            LogUtil.i(TAG, "end initLivePPVideo");
        }
    }

    /**
     * Supplies the SDK with a config whose only set field is a new VodLogicUnit.
     */
    private UserAppConfig createAppConfig() {
        UserAppConfig config = new UserAppConfig();
        config.vodLogicUnit = new VodLogicUnit();
        return config;
    }

    @Override
    public void setVideoPath(String path, Map<String, String> headers) {
        playCount += 1;
        // With null headers, only playCount changes, and no channel is started.
        if (headers != null) {
            stationName = headers.get("stationName");
            stationId = headers.get("stationId");
            // A "def" of "2" gives 2, while "7", "hd" or a missing key fall back to the BD
            // ordinal.
            definition = parseDefinition(headers.get("def"));
            LogUtil.i(TAG, "setVideoPath:" + path + ",station:" + stationName + ",id:" + stationId + " def = " + definition);
            playChannel();
        }
    }

    /**
     * Integer.parseInt throws on null or non-numeric text, and that exception is swallowed here.
     * Both that case and out-of-range numbers reach the BD fallback.
     */
    private int parseDefinition(String def) {
        try {
            int value = Integer.parseInt(def);
            if (value >= 0 && value <= 4) {
                return value;
            }
        } catch (Exception e) {
        }
        return IPlayer.Definition.BD.ordinal();
    }

    /**
     * Unused MediaPlayer callbacks; SDK status arrives through onStatus instead.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onEvent(int what, MediaPlayInfo info) {

    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    /**
     * pause and reset are no-ops; pausing the SDK player happens only through onPause.
     */
    @Override
    public void pause() {

    }

    @Override
    public void reset() {

    }

    /**
     * The requested decode type is ignored, and getDecodeType always reports 0.
     */
    public void setDecodeType(int type) {

    }


    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {

    }

    @Override
    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }

    @Override
    public void setOnInfoListener(OnInfoListener l) {
        onInfoListener = l;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {

    }

    @Override
    public void setOnTimedTextChangedListener(OnTimedTextChangedListener l) {

    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {

    }

    @Override
    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    @Override
    public void setRate(float rate) {

    }

    @Override
    public void setSubtitleOffset(long timeMs) {

    }

    @Override
    public void setSubtitlePath(Uri path, long offset) {

    }

    /**
     * Forwards the host lifecycle to the SDK for this view; onPause does the same.
     */
    @Override
    public void onResume() {
        OTTPlayerManager.onResume(videoView);
    }

    @Override
    public void onPause() {
        OTTPlayerManager.onPause(videoView);
    }

    @Override
    public int getVideoViewWidth() {
        // Returns 0 rather than failing if the view is absent.
        return videoView == null ? 0 : videoView.getWidth();
    }

    @Override
    public int getVideoViewHeight() {
        return videoView == null ? 0 : videoView.getHeight();
    }

    @Override
    public void setSurface(Surface surface) {

    }

    public void setMediaController(ControllerManager ctrl) {

    }

    /**
     * Called from setVideoPath and again from the auth success runnable. When authorized, it wires
     * the callbacks and starts the carousel channel; otherwise it authenticates first.
     */
    private void playChannel() {
        LogUtil.i(TAG, "initVideo:" + authorized);
        // Cleared so that the next ready status notifies the prepared listener instead of stopping
        // playback.
        released = false;
        if (authorized) {
            if (firstReport) {
                LogUtil.e(TAG, "进入页面上报");
                Map<String, String> data = new HashMap<>();
                data.put("curl", "pgtp=播放器;pgnm=轮播频道页");
                StatisticsTools.setTypeParams(getContext(), StatisticConstant.DataType.ONRESUME, data);
                firstReport = false;
            }
            // initPlayer runs once per instance, and again after release(). Later channels
            // reuse the same player on videoView.
            if (!playerCreated) {
                playerCreated = true;
                OTTPlayerManager.initPlayer(videoView, null);
            }
            // The view, the auto-play listener and the status callback are registered again on
            // every channel change, not only when the player is created.
            OTTPlayerManager.setBaseVideoView(videoView, videoView);
            OTTPlayerManager.setAutoPlayNextListener(videoView, new IAutoPlayNextListener() {

                @Override
                public void onPlayNextVideo(SimpleVideoBean simpleVideoBean) {
                    if (simpleVideoBean != null) {
                        LogUtils.d(TAG, "onPlayNextVideo:" + simpleVideoBean + " " + Thread.currentThread());
                    }
                }
            });
            OTTPlayerManager.setPlayerStatusCallback(videoView, this);
            // Playback starts at defaultDefinition, which is 1. The definition from the headers is
            // applied later by the ready runnable through switchDefinition.
            HashMap<String, String> params = buildPlayParams(defaultDefinition);
            OTTPlayerManager.playCarouseChannel(videoView, "YOUR_APP_ID", "YOUR_APP_KEY", stationId, stationName, params, carouselListener);
        } else {
            LogUtil.i(TAG, "doSdkAuth :");
            // The auth error callback only logs, so no error listener is called and playback does
            // not start.
            OTTPlayerManager.doSdkAuth(ComponentContext.getApplication(), "YOUR_APP_ID", "YOUR_APP_KEY",
                    "YOUR_CHANNEL", "YOUR_APP_ID", new OnAuthListener() {
                        @Override
                        public void onAuthError(int errCode, String errMsg) {
                            LogUtil.i(TAG, "error:" + errMsg);
                        }

                        @Override
                        public void onAuthSuccess(int code, final String token) {
                            // Success is handled on ThreadHelper. Setting authorized before
                            // calling playChannel makes the re-entered call take the playing
                            // branch.
                            ThreadHelper.execute(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.i(TAG, "success:" + token);
                                    authorized = true;
                                    playChannel();
                                }
                            });
                        }
                    });
        }
    }


    /**
     * start is a System.currentTimeMillis timestamp. The elapsed milliseconds are reported only
     * when the SDK was authorized in this process.
     */
    public static void reportAppLogout(long start) {
        LogUtil.i(TAG, "appLogout");
        if (authorized) {
            LogUtil.i(TAG, "退出应用上报");
            StatisticsTools.setAppLogout(null, "test", String.valueOf(System.currentTimeMillis() - start));
        }
    }

    /**
     * Exposes the inner SDK view rather than this container.
     */
    public View getTranslateView() {
        return videoView;
    }

    /**
     * Receives the channel's program list from playCarouseChannel; it only logs and reads the
     * bean.
     */
    private IGetCarouseProgramListener carouselListener = new IGetCarouseProgramListener() {
        @Override
        public void onSuccess(OTTCarouselProgramListBean ottCarouselProgramListBean) {
            LogUtils.v("OTTCAROUSE", ottCarouselProgramListBean.toString());
            ottCarouselProgramListBean.getData().getList();
            ottCarouselProgramListBean.getData().getCurrentProgram();
        }
    };

    /**
     * The definition ordinal is passed as text; for example, 1 becomes PLAY_TYPE "1". The other
     * entries are fixed for every call.
     */
    public static HashMap<String, String> buildPlayParams(int def) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("PLAY_TYPE", String.valueOf(def));
        params.put("ssgw-channel", "YOUR_CHANNEL");
        params.put("ssgw-sign", "YOUR_APP_ID");
        params.put("appvername", "2.1.0");
        params.put("appvercode", "2.1.0.101");
        params.put("apkName", "Demo Player");
        params.put("appid", "YOUR_SDK_APP_ID");
        return params;
    }

    /**
     * Every status first updates playState and playing. Status 5 then rebuilds the definitions and
     * posts the prepared path, and status 2 posts the error path.
     */
    @Override
    public void onStatus(int what, MediaPlayInfo playInfo) {
        LogUtils.d(TAG, "onStatus:" + what + " " + Thread.currentThread());
        // Any status other than 6, 1 or 0 sets playState to 3, including 5. For status 5, playing
        // stays false until the posted runnable sets it.
        if (what != 6 && what != 1 && what != 0) {
            playState = 3;
        } else {
            playState = 0;
            playing = false;
        }
        if (what == 5) {
            // ready: collect the available definitions and notify the prepared listener
            targetDefinition = -1;
            if (onInfoListener != null) {
                onInfoListener.onInfo(this, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0, null);
            }
            LogUtils.d(TAG, "cur def:" + playInfo.currentFt);
            if (playInfo.urls != null) {
                // The URL map is passed through dressFtlist before its keys become the available
                // definitions.
                playInfo.urls = SettingPreferenceUtils.dressFtlist(playInfo.urls, IPlayer.Definition.values().length);
                definitions = CollectionUtils.set2list(playInfo.urls.keySet(), false);
                definitionList.clear();

                for (IPlayer.Definition key : definitions) {
                    VideoUrl item = new VideoUrl();
                    item.quality = key.ordinal();
                    item.name = definitionName(key.ordinal());
                    // With available ordinals 0, 1, 2 and 3 and a requested definition of 2, the
                    // target becomes 2. With only 3 and 4 available, it stays -1.
                    if (item.quality > targetDefinition && item.quality <= definition) {
                        targetDefinition = item.quality;
                    }
                    Log.d("player_dev", "videoUrl.quality = " + item.quality + " videoUrl.name = " + item.name);
                    definitionList.put(key.ordinal(), item);
                }
                // Records the definition actually playing; the ready runnable compares it with the
                // target.
                currentDefinition = playInfo.currentFt.ordinal();
                // The station id is saved to SettingsPrefs only when the ready status carries
                // URLs.
                SettingsPrefs.putString("stationId", stationId);
            }

            // Listener callbacks for ready and failure are posted to ThreadHelper rather than run
            // on the thread that called onStatus.
            ThreadHelper.execute(new Runnable() {
                @Override
                public void run() {
                    playing = true;
                    // playing is set first because switchDefinition checks isPlaying. For example,
                    // with a current definition of 1 and a target of 2, changeFt is called, while
                    // a target of -1 or an equal target leaves the stream as is.
                    if (currentDefinition != targetDefinition && targetDefinition >= 0) {
                        switchDefinition(targetDefinition);
                    }
                    LogUtils.d(TAG, "OnPreparedListener mIsRelease:" + released);
                    // A stop between the ready status and this runnable wins, so the player is
                    // stopped and the listener is not told.
                    if (released) {
                        stop();
                    } else {
                        if (onPreparedListener != null) {
                            LogUtils.d(TAG, "OnPreparedListener:" + onPreparedListener);
                            onPreparedListener.onPrepared(LivePPVideo.this);
                            // The scale is changed only after a prepared listener has been
                            // notified.
                            OTTPlayerManager.changeScale(videoView, "全屏拉伸");
                        }
                    }
                }
            });
        } else if (what == 2) {
            // failure: forward to the error listener
            ThreadHelper.execute(new Runnable() {
                @Override
                public void run() {
                    if (onErrorListener != null) {
                        // The SDK's what and extra codes are forwarded; when playInfo is null, the
                        // error listener is not called.
                        if (playInfo != null) {
                            onErrorListener.onError(LivePPVideo.this, playInfo.what, playInfo.extra);
                        }
                    }
                }
            });
        }
    }

    public SparseArray<VideoUrl> getDefinitionList() {
        return definitionList;
    }

    /**
     * Returned by getCurrentState; onStatus only ever sets it to 0 or 3.
     */
    private int playState = 0;

    /**
     * Chosen on each ready status; -1 means no match was found.
     */
    private int targetDefinition = 0;
    private int currentDefinition = 0;


    /**
     * Acts only while playing. It scans the definitions from the last ready status for a matching
     * ordinal and calls changeFt, so an ordinal that is not available does nothing.
     */
    public void switchDefinition(int definition) {
        LogUtil.i(TAG, "switchDefinition:" + definition);
        if (isPlaying()) {
            for (IPlayer.Definition item : definitions) {
                if (definition == item.ordinal()) {
                    LogUtil.i(TAG, "switchDefinition:" + item);
                    OTTPlayerManager.changeFt(videoView, item);
                    break;
                }
            }
        }
    }

    /**
     * The ad countdown and the ad start both report BUFFERING_END to the info listener.
     */
    @Override
    public void onAdCountDown(int second) {
        LogUtils.d(TAG, "onAdCountDown:" + second);
        if (onInfoListener != null) {
            onInfoListener.onInfo(this, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0, null);
        }
    }

    @Override
    public void onAdLoadError(int type, int adType) {
        LogUtils.d(TAG, "onAdLoadError:" + type);
    }

    @Override
    public void onAdFinished() {
        LogUtils.d(TAG, "onAdFinished:");
    }

    @Override
    public void onAdLoading() {
        LogUtils.d(TAG, "onAdLoading:");
    }

    @Override
    public void onAdStarted(int adType) {
        LogUtils.d(TAG, "onAdStarted:");
        if (onInfoListener != null) {
            onInfoListener.onInfo(this, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0, null);
        }
    }

    @Override
    public void preparePlayImageAd(String s, Bitmap bitmap) {
        LogUtils.d(TAG, "preparePlayImageAd");
    }

    @Override
    public void preparePlayVideoAd() {
        LogUtils.d(TAG, "preparePlayVideoAd");
    }

    @Override
    public void preparePlayVideo() {
        LogUtils.d(TAG, "preparePlayVideo");
    }

    /**
     * Unlike the onStatus paths, this calls the error listener directly on the SDK's thread, with
     * what and extra both 0.
     */
    @Override
    public void onDataPreparingError(SdkError sdkError) {
        LogUtils.d(TAG, "onDataPreparingError:" + sdkError.msg);
        if (onErrorListener != null) {
            onErrorListener.onError(this, 0, 0);
        }
    }

    /**
     * Reflects the flag driven by onStatus, not a query to the SDK.
     */
    @Override
    public boolean isPlaying() {
        return this.playing;
    }

    /**
     * Position, duration, playback state and target state are fixed values; nothing here tracks
     * them.
     */
    @Override
    public long getPosition() {
        return 0L;
    }

    public int getDecodeType() {
        return 0;
    }

    @Override
    public long getVideoDuration() {
        return 0L;
    }

    @Override
    public boolean isPlaybackState() {
        return false;
    }

    /**
     * Sends the exit-page statistics event, then stops and releases the SDK player. Resetting
     * firstReport and playerCreated makes the next playChannel report entry again and call
     * initPlayer. It does not set released.
     */
    @Override
    public void release() {
        LogUtils.d(TAG, "release");
        firstReport = true;
        LogUtil.e(TAG, "退出页面上报");
        Map<String, String> data = new HashMap<>();
        data.put("curl", "pgtp=播放器;pgnm=轮播频道页");
        StatisticsTools.setTypeParams(getContext(), StatisticConstant.DataType.ONPAUSE, data);
        OTTPlayerManager.stop(videoView);
        OTTPlayerManager.release(videoView);
        playerCreated = false;
    }

    @Override
    public void start() {
        // Only logs; playback is started by setVideoPath.
        LogUtil.i(TAG, "start");
    }

    @Override
    public void seekTo(long position) {

    }

    @Override
    public void stop() {
        LogUtils.d(TAG, "stop");
        // Setting released here lets a pending ready runnable stop playback instead of announcing
        // it; playChannel clears it again.
        released = true;
        OTTPlayerManager.stop(videoView);
    }

    @Override
    public int getCurrentState() {
        return playState;
    }

    @Override
    public int getTargetState() {
        return 0;
    }

    /**
     * Forwards completion to the caller's listener when one is set.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }

    /**
     * Maps definition ordinals to display labels for the VideoUrl entries. -1, 0 to 4, 14 and 22
     * have labels, and any other value returns an empty string.
     */
    public static String definitionName(int definition) {
        String name = "";
        switch (definition) {
            case -1:
                name = "未知码率";
                break;
            case 0:
                name = "流畅";
                break;
            case 1:
                name = "标清";
                break;
            case 2:
                name = "高清";
                break;
            case 3:
                name = "蓝光";
                break;
            case 4:
                name = "原画";
                break;
            case 14:
                name = "4k";
                break;
            case 22:
                name = "杜比高清";
                break;
            default:
                break;
        }
        return name;
    }
}
