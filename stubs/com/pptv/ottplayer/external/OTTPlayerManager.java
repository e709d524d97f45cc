/*
 * Stand-in for the PPTV OTT player SDK (not served by any Maven repository): the SDK's entry
 * point, with the members the app calls. It lets the app's carousel code run: init, auth (any
 * app id and key of an initialized SDK pass), carousel play of a station (the station's
 * definitions and programmes come from the carousel service, reached like every other service
 * at http://carousel.ott.example through the HTTP proxy setting; the live-service stand-in
 * answers), status callbacks (1 preparing, 5 ready and playing, 2 failed, 6 stopped), the
 * definition switch and the scale. The playing is handed on to android.media.MediaPlayer. All
 * work and callbacks run on the main thread, whatever thread calls.
 */
package com.pptv.ottplayer.external;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.pptv.ottplayer.app.UserAppConfig;
import com.pptv.ottplayer.base.BaseVideoView;
import com.pptv.protocols.databean.MediaPlayInfo;
import com.pptv.protocols.databean.epg.bean.OTTCarouselProgramListBean;
import com.pptv.protocols.error.SdkError;
import com.pptv.protocols.iplayer.IPlayer;
import com.pptv.protocols.iplayer.OnAuthListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps one Session, a MediaPlayer with its offered urls, per video view in a weak map.
 * initPlayer, setPlayerStatusCallback and the play, definition, resume, pause and stop calls
 * create that Session on first use, and release drops it. Each play or stop bumps the session's
 * request count, so a station answer fetched for an older request is thrown away. A station answer
 * is JSON with a "urls" object keyed by definition ordinal, a "programs" array and a "current"
 * index. A null fetch, after a non-200 reply, an exception or a 5-second timeout, ends in
 * onDataPreparingError. setBaseVideoView and setAutoPlayNextListener do nothing, and changeScale
 * acts only on its full-stretch value.
 */
public final class OTTPlayerManager {
    private static final String TAG = "OTTPlayerManager";
    static final String STATION_API = "http://carousel.ott.example/api/carousel/station?stationId=";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<BaseVideoView, Session> SESSIONS = new WeakHashMap<BaseVideoView, Session>();
    private static Context sContext;

    private OTTPlayerManager() {
    }

    public static void init(Context context, UserAppConfig config) {
        sContext = context.getApplicationContext();
    }

    public static void doSdkAuth(Application application, final String appId, final String appKey, String channel,
            String sdkAppId, final OnAuthListener listener) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (sContext == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                    listener.onAuthError(401, "sdk not initialized or no app key");
                } else {
                    listener.onAuthSuccess(200, Integer.toHexString((appId + appKey).hashCode()));
                }
            }
        });
    }

    public static void initPlayer(final BaseVideoView view, Object config) {
        onMain(new Runnable() {
            @Override
            public void run() {
                session(view);
            }
        });
    }

    public static void setBaseVideoView(BaseVideoView view, BaseVideoView display) {
    }

    public static void setAutoPlayNextListener(BaseVideoView view, IAutoPlayNextListener listener) {
    }

    public static void setPlayerStatusCallback(final BaseVideoView view, final IPlayerStatusCallback callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                session(view).callback = callback;
            }
        });
    }

    /**
     * Plays a carousel station: asks the carousel service for the station, reports its
     * programmes, then plays the definition params' PLAY_TYPE asks for (or the nearest lower one
     * offered).
     */
    public static void playCarouseChannel(final BaseVideoView view, String appId, String appKey,
            final String stationId, final String stationName, final HashMap<String, String> params,
            final IGetCarouseProgramListener listener) {
        onMain(new Runnable() {
            @Override
            public void run() {
                final Session s = session(view);
                final int request = ++s.request;
                s.stopPlayer();
                s.status(1, null);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String json = fetch(stationId, stationName);
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                if (request == s.request) {
                                    s.onStation(json, params, listener);
                                }
                            }
                        });
                    }
                }, "carousel").start();
            }
        });
    }

    public static void changeFt(final BaseVideoView view, final IPlayer.Definition definition) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Session s = session(view);
                if (s.urls.containsKey(definition)) {
                    s.play(definition);
                }
            }
        });
    }

    public static void changeScale(final BaseVideoView view, final String scale) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "changeScale " + scale);
                if ("全屏拉伸".equals(scale) && view.getChildCount() > 0) {
                    ViewGroup.LayoutParams lp = view.getChildAt(0).getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    view.getChildAt(0).setLayoutParams(lp);
                }
            }
        });
    }

    public static void onResume(final BaseVideoView view) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Session s = session(view);
                if (s.prepared) {
                    s.player.start();
                }
            }
        });
    }

    public static void onPause(final BaseVideoView view) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Session s = session(view);
                if (s.prepared && s.player.isPlaying()) {
                    s.player.pause();
                }
            }
        });
    }

    public static void stop(final BaseVideoView view) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Session s = session(view);
                s.request++;
                s.stopPlayer();
                s.status(6, null);
            }
        });
    }

    public static void release(final BaseVideoView view) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Session s = SESSIONS.remove(view);
                if (s != null) {
                    s.request++;
                    s.callback = null;
                    s.player.release();
                }
            }
        });
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    private static Session session(BaseVideoView view) {
        Session s = SESSIONS.get(view);
        if (s == null) {
            s = new Session(view);
            SESSIONS.put(view, s);
        }
        return s;
    }

    static String fetch(String stationId, String stationName) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(STATION_API + URLEncoder.encode(stationId, "UTF-8")
                    + "&stationName=" + URLEncoder.encode(stationName == null ? "" : stationName, "UTF-8")).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.w(TAG, "station " + stationId + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * One SDK player on a BaseVideoView.
     */
    static final class Session implements SurfaceHolder.Callback {
        final MediaPlayer player = new MediaPlayer();
        final Map<IPlayer.Definition, String> urls = new EnumMap<IPlayer.Definition, String>(IPlayer.Definition.class);
        IPlayerStatusCallback callback;
        IPlayer.Definition current;
        boolean prepared;
        int request;

        Session(BaseVideoView view) {
            if (view.getChildAt(0) instanceof SurfaceView) {
                ((SurfaceView) view.getChildAt(0)).getHolder().addCallback(this);
            }
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    mp.start();
                    MediaPlayInfo info = new MediaPlayInfo();
                    info.currentFt = current;
                    info.urls = new EnumMap<IPlayer.Definition, String>(urls);
                    status(5, info);
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    prepared = false;
                    MediaPlayInfo info = new MediaPlayInfo();
                    info.currentFt = current;
                    info.what = what;
                    info.extra = extra;
                    status(2, info);
                    return true;
                }
            });
        }

        void onStation(String json, HashMap<String, String> params, IGetCarouseProgramListener listener) {
            urls.clear();
            try {
                JSONObject root = new JSONObject(json);
                JSONObject u = root.getJSONObject("urls");
                for (IPlayer.Definition d : IPlayer.Definition.values()) {
                    if (u.has(String.valueOf(d.ordinal()))) {
                        urls.put(d, u.getString(String.valueOf(d.ordinal())));
                    }
                }
                JSONArray array = root.optJSONArray("programs");
                List<OTTCarouselProgramListBean.ProgramBean> list = new ArrayList<OTTCarouselProgramListBean.ProgramBean>();
                OTTCarouselProgramListBean.ProgramBean now = null;
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject p = array.getJSONObject(i);
                    list.add(new OTTCarouselProgramListBean.ProgramBean(p.optString("title"), p.optLong("start"), p.optLong("end")));
                    if (i == root.optInt("current", -1)) {
                        now = list.get(i);
                    }
                }
                if (listener != null) {
                    listener.onSuccess(new OTTCarouselProgramListBean(list, now));
                }
            } catch (Exception e) {
                Log.w(TAG, "bad station " + e);
            }
            if (urls.isEmpty()) {
                if (callback != null) {
                    callback.onDataPreparingError(new SdkError("station not found"));
                }
                return;
            }
            int asked = 1;
            try {
                asked = Integer.parseInt(params.get("PLAY_TYPE"));
            } catch (Exception e) {
                // the default definition
            }
            // The pick is the highest offered definition at or below PLAY_TYPE (1 when it is
            // missing or not a number), else the lowest one offered. With SD, HD and BD offered
            // and 2 asked, SD is taken first, HD replaces it and BD does not, so HD plays. With
            // only HD and BD offered and 0 asked, HD plays.
            IPlayer.Definition pick = null;
            for (IPlayer.Definition d : urls.keySet()) {
                if (pick == null || d.ordinal() <= asked) {
                    pick = d;
                }
            }
            play(pick);
        }

        void play(IPlayer.Definition definition) {
            current = definition;
            stopPlayer();
            try {
                player.setDataSource(sContext, Uri.parse(urls.get(definition)));
                player.prepareAsync();
                status(1, null);
            } catch (Exception e) {
                MediaPlayInfo info = new MediaPlayInfo();
                info.currentFt = definition;
                info.what = 1;
                status(2, info);
            }
        }

        void stopPlayer() {
            prepared = false;
            player.reset();
        }

        void status(int status, MediaPlayInfo info) {
            if (callback != null) {
                callback.onStatus(status, info);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            player.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            player.setDisplay(null);
        }
    }
}
