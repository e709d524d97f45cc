/*
 * Overlays image ads as child views of a VideoView, placing each one by scaling its coordinates
 * from screen space into the video area. Parsed AdInfo lists come back through AdsLoadListener and
 * are installed with setAds. show then schedules the delayed showTask on the handler. Views are
 * added and removed either through AdsHandler messages or by calling the methods directly.
 * updateLayout reapplies the same placement math to ads already attached. The constructor captures
 * the video and screen sizes once and empties the ads cache directory.
 */
package com.brivelia.player.ads;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.live.db.LiveChannel;
import com.brivelia.player.Media.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdsManager {
    private Context context;
    ArrayList<AdInfo> ads;

    VideoView videoView;
    int videoWidth;
    int videoHeight;
    private int screenWidth;
    private int screenHeight;

    /**
     * Set by show and cleared when the handler processes MSG_REMOVE_ALL.
     */
    boolean adsShowing = false;
    private Timer timer;
    private TimerTask showTask = new ShowAdsTask(this);
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new LayoutListener(this);

    Handler handler;
    static final int MSG_ADD_AD = 1;
    static final int MSG_REMOVE_AD = 2;
    static final int MSG_REMOVE_ALL = 3;

    public AdsManager(VideoView videoView) {
        handler = new AdsHandler(this);
        this.videoView = videoView;
        this.context = videoView.getContext();
        this.videoWidth = videoView.getVideoViewWidth();
        this.videoHeight = videoView.getVideoViewHeight();
        this.screenWidth = ScreenParameter.getScreenWidth(context);
        this.screenHeight = ScreenParameter.getScreenHeight(context);

        clearCacheDir(context, "ads");
    }

    /**
     * Detaches the previous list's views before replacing it; nothing new appears until show is
     * called.
     */
    public final void setAds(final ArrayList<AdInfo> ads) {
        this.removeAllAds();
        this.ads = ads;
    }

    /**
     * The Timer doubles as a flag so the layout listener is registered only once. Removing pending
     * showTask callbacks first means repeated calls just restart the 500 ms delay. A null or empty
     * list does nothing.
     */
    public final void show() {
        if (ads != null && ads.size() > 0){
            if (timer == null){
                timer = new Timer();
                videoView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
            handler.removeCallbacks(showTask);
            handler.postDelayed(showTask, 500);

            adsShowing = true;
        }
    }

    public final void removeAllAds() {
        if (ads != null && ads.size() > 0){
            for (AdInfo ad : ads) {
                if (ad.getView() != null && ad.getView().getParent() != null){
                    videoView.removeView(ad.getView());
                }
            }
        }
    }

    public final void addAd(AdInfo info){
        // The view is created lazily at the ad's raw size; the fitted size overwrites it below.
        if (info.getView() == null) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            LogUtil.i("AdsManager", "info.getWidth() = " + info.getWidth() + ",info.getHeight() = " + info.getHeight());
            imageView.setLayoutParams(new FrameLayout.LayoutParams(info.getWidth(), info.getHeight()));
            info.setView(imageView);
        }

        // A view that is already attached is left alone, so a repeated add does not attach it
        // twice.
        if (info.getView().getParent() != null) return;

        // Example: a 1920x1080 screen and a 1440x810 video give xScale 0.75. A fitted x of 200
        // becomes 150 in touch mode, or 150 + (1920 - 1440) / 2 = 390 otherwise, which adds half
        // the horizontal gap between screen and video.
        float xScale = (float) videoWidth / screenWidth;
        float yScale = (float) videoHeight / screenHeight;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) info.getView().getLayoutParams();
        layoutParams.width = ScreenParameter.getFitWidth(context, info.getWidth());
        layoutParams.height = ScreenParameter.getFitHeight(context, info.getHeight());

        int x,y;
        if (videoView != null && videoView.isInTouchMode()){
            x = (int) (ScreenParameter.getFitWidth(context, info.getX()) * xScale);
            y = (int) (ScreenParameter.getFitHeight(context, info.getY()) * yScale);
        } else {
            x = (int) (ScreenParameter.getFitWidth(context, info.getX()) * xScale) + (screenWidth - videoWidth) / 2;
            y = (int) (ScreenParameter.getFitHeight(context, info.getY()) * yScale) + (screenHeight - videoHeight) / 2;
        }
        layoutParams.setMargins(x, y, 0, 0);
        videoView.addView(info.getView(), layoutParams);

        // Glide fills the image asynchronously and caches the source bytes on disk.
        Glide.with(context).load(info.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into((ImageView) (info.getView()));
    }

    public final void removeAd(AdInfo info){
        if (info.getView() != null && info.getView().getParent() != null){
            videoView.removeView(info.getView());
        }
    }

    /**
     * Placement uses the stored videoWidth and videoHeight fields, not the sizes logged below,
     * which are read live from the view.
     */
    public final void updateLayout(){

        if (ads != null && ads.size() > 0){
            for (AdInfo ad : ads) {
                if (ad.getView() != null && ad.getView().getParent() != null){
                    float xScale = (float) videoWidth / screenWidth;
                    float yScale = (float) videoHeight / screenHeight;

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ad.getView().getLayoutParams();
                    layoutParams.width = ScreenParameter.getFitWidth(context, ad.getWidth());
                    layoutParams.height = ScreenParameter.getFitHeight(context, ad.getHeight());

                    int x,y;
                    if (videoView != null && videoView.isInTouchMode()){
                        x = (int) (ScreenParameter.getFitWidth(context, ad.getX()) * xScale);
                        y = (int) (ScreenParameter.getFitHeight(context, ad.getY()) * yScale);
                    } else {
                        x = (int) (ScreenParameter.getFitWidth(context, ad.getX()) * xScale) + (screenWidth - videoWidth) / 2;
                        y = (int) (ScreenParameter.getFitHeight(context, ad.getY()) * yScale) + (screenHeight - videoHeight) / 2;
                    }
                    layoutParams.setMargins(x, y, 0, 0);
                    ad.getView().setLayoutParams(layoutParams);
                }
            }

            LogUtil.i("AdsManager", "big--video-->(" + videoView.getVideoViewWidth() + "," + videoView.getVideoViewHeight() + ")");
            LogUtil.i("AdsManager", "big--screen-->(" + ScreenParameter.getScreenWidth(context) + "," + ScreenParameter.getScreenHeight(context) + ")");
        }
    }



    /**
     * Deletes only direct children; File.delete fails on subdirectories that are not empty.
     */
    private static void clearCacheDir(Context context, String dir) {
        String cachePath = context.getCacheDir() + "/" + dir + "/";
        File path = new File(cachePath);
        if (path.exists() && path.listFiles() != null) {
            File[] files = path.listFiles();
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * The remove-all message goes out first, so current ads are cleared even when info is empty. A
     * missing banFragment array throws JSONException and the listener is not called. An empty
     * array yields an empty list. The channel is passed back unchanged.
     */
    public final void parseAds(final String info, final LiveChannel channel, final AdsLoadListener listener){
        handler.sendEmptyMessage(MSG_REMOVE_ALL);
        if (TextUtils.isEmpty(info))return;
        JSONObject obj;
        try {
            obj = new JSONObject(info);
            JSONArray array = obj.getJSONArray("banFragment");
            if (array.length() >= 0){
                ArrayList<AdInfo> lists = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    AdInfo ad = new AdInfo(array.getJSONObject(i));
                    lists.add(ad);
                }
                listener.onAdsParsed(channel, lists);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public interface AdsLoadListener {
        void onAdsParsed(LiveChannel channel, ArrayList<AdInfo> ads);
    }
}
