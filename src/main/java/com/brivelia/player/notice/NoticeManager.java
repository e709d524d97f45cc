/*
 * Overlays a notice view, sized to the full screen, on a VideoView. show posts a message whose
 * handler builds or reuses the inflated view. The handler fills text and background from the
 * current NoticeBean, sends an analytics event and adds the view to the video view. show also
 * registers a layout listener that re-applies the size when the video area changes. hide cancels
 * that work and removes the view, and setNotice always hides before swapping the bean.
 */
package com.brivelia.player.notice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.umeng.analytics.MobclickAgent;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.player.Media.VideoView;
import com.xw.app.main.R;

import java.util.HashMap;
import java.util.Map;

public class NoticeManager {

    /**
     * While null, show, showNotice and updateLayout do nothing.
     */
    private NoticeBean notice;

    private VideoView videoView;

    /**
     * Set by show and showNotice; hide returns at once while it is false, and clears it only when
     * it actually removed the view.
     */
    private boolean attached = false;

    /**
     * Inflated on the first showNotice and reused for every later notice.
     */
    private View rootView = null;

    private Context context;

    /**
     * Last seen video area size, compared by layoutListener to detect a real change.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Captured once in the constructor; the overlay is always sized to these, not to the video
     * size.
     */
    private int screenWidth;
    private int screenHeight;

    private TextView titleView = null;
    private TextView matchTitleView = null;
    private TextView matchSubTitleView = null;
    private TextView matchDescView = null;

    //监听视频播放区域尺寸是否发生变化
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Comparing with the cached size means updateLayout runs only on an actual resize, not
            // on every layout pass.
            if (videoWidth != videoView.getVideoViewWidth() || videoHeight != videoView.getVideoViewHeight()) {
                videoWidth = videoView.getVideoViewWidth();
                videoHeight = videoView.getVideoViewHeight();
                updateLayout();
            }
        }
    };

    private final int MSG_SHOW_NOTICE = 1;
    private final int MSG_REMOVE_VIEW = 2;

    /**
     * showNotice runs later on this handler's looper, not inside show, which is why hide can still
     * cancel a queued MSG_SHOW_NOTICE.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_NOTICE:
                    showNotice();
                    break;
                case MSG_REMOVE_VIEW:
                    removeNoticeView();
                    break;
            }
        }
    };

    public NoticeManager(VideoView videoView) {
        this.videoView = videoView;
        this.context = videoView.getContext();
        this.videoWidth = videoView.getVideoViewWidth();
        this.videoHeight = videoView.getVideoViewHeight();
        this.screenWidth = ScreenParameter.getScreenWidth(context);
        this.screenHeight = ScreenParameter.getScreenHeight(context);
    }

    public void setNotice(NoticeBean notice) {
        // Hiding first removes the old overlay and any queued show before the new bean is stored.
        hide();
        this.notice = notice;
    }

    public void show() {
        LogUtil.i("NoticeManager", "show " + this.notice + " mRootView = " + this.rootView);
        if (this.notice == null)
            return;
        Message msg = handler.obtainMessage(MSG_SHOW_NOTICE);
        handler.sendMessage(msg);
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        attached = true;
    }

    public void hide() {
        LogUtil.i("NoticeManager", "hide " + this.notice + " mRootView = " + this.rootView);
        if (!attached)
            return;
        // A show still queued, the layout listener show added and a background still loading go
        // with the notice.
        handler.removeMessages(MSG_SHOW_NOTICE);
        videoView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        Glide.clear(imageTarget);
        if (rootView != null && rootView.getParent() != null) {
            videoView.removeView(rootView);
            attached = false;
        }
    }

    public void showNotice() {
        LogUtil.i("NoticeManager", "showNotice " + this.notice + " mRootView = " + this.rootView);
        if (this.notice == null) {
            return;
        }
        // Layout params are set on first inflation so the later casts of getLayoutParams find a
        // FrameLayout.LayoutParams.
        if (this.rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.ly_notice, null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
            rootView.setLayoutParams(layoutParams);
            titleView = rootView.findViewById(R.id.txt_title);
            matchTitleView = rootView.findViewById(R.id.txt_match_title);
            matchSubTitleView = rootView.findViewById(R.id.txt_match_subTitle);
            matchDescView = rootView.findViewById(R.id.txt_match_desc);
        }

        // Returning when already attached stops duplicate show messages from adding the same view
        // twice, which addView would reject.
        if (rootView.getParent() != null) {
            return;
        }

        String bg = null;
        String tag = null;
        NoticeBean data = this.notice;
        if (data != null) {
            Log.d("NoticeManager", "mData = " + data);
            bg = !TextUtils.isEmpty(data.background) ? data.background : null;
            tag = data.tag;
            // "xwys" selects a bundled drawable; any other non-empty value is loaded as a bitmap
            // into imageTarget asynchronously, so the old background stays until the image
            // arrives.
            if ("xwys".equals(bg)) {
                rootView.setBackgroundResource(R.drawable.bg_xwys_notice);
            } else {
                if (!TextUtils.isEmpty(bg)) {
                    Glide.with(context).load(bg).asBitmap().into(imageTarget);
                } else {
                    //无图：默认背景
                    rootView.setBackgroundResource(R.drawable.bg_notice);
                    //无图时强制显示文字
                    data.showText = true;
                }
            }
            if (data.showText) {
                // Only types 0 and 1 change visibility; parse produces no other type.
                if(data.type == 0){
                    titleView.setText(data.title);
                    updateTextVisibility(true, false);
                }else if(1 == data.type){
                    matchTitleView.setText(data.title);
                    matchSubTitleView.setText(data.subTitle);
                    matchDescView.setText(data.desc);
                    updateTextVisibility(false, true);
                }
            } else {
                updateTextVisibility(false, false);
            }
        }

        if (TextUtils.isEmpty(tag))
            tag = "默认图";
        bg = !TextUtils.isEmpty(bg) ? bg : "copyright";
        Map<String, String> map = new HashMap<>();
        map.put("tag", tag);
        map.put("url", bg);
        MobclickAgent.onEvent(context, "live_xw_copyright_notice", map);

        // The screen size is re-applied on every show, on the same params object the view already
        // holds.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        if (this.notice != null) {
            videoView.addView(rootView, layoutParams);
            attached = true;
        }
    }

    /**
     * INVISIBLE keeps the hidden views' layout space, so the text positions do not shift between
     * notice types.
     */
    private void updateTextVisibility(boolean showTitle, boolean showMatch) {
        titleView.setVisibility(showTitle ? View.VISIBLE : View.INVISIBLE);
        int matchVisibility = showMatch ? View.VISIBLE : View.INVISIBLE;
        matchTitleView.setVisibility(matchVisibility);
        matchSubTitleView.setVisibility(matchVisibility);
        matchDescView.setVisibility(matchVisibility);
    }

    private SimpleTarget imageTarget = new SimpleTarget() {
        @Override
        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
            setBitmap((Bitmap) resource, glideAnimation);
        }

        // glideAnimation is ignored; the bitmap becomes the overlay background only while rootView
        // exists.
        public void setBitmap(Bitmap bitmap, GlideAnimation glideAnimation) {
            if (rootView != null && bitmap != null)
                rootView.setBackgroundDrawable(new BitmapDrawable(bitmap));

        }
    };

    /**
     * Removes the view only; attached, the layout listener and any pending load are left as they
     * are.
     */
    public void removeNoticeView() {
        if (rootView != null && rootView.getParent() != null) {
            videoView.removeView(rootView);
        }
    }

    /**
     * Re-applies the screen size, not the video size, then logs both sizes.
     */
    public void updateLayout() {
        if (this.notice == null) {
            return;
        }
        if (rootView != null && rootView.getParent() != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = screenHeight;
            rootView.setLayoutParams(layoutParams);
        }

        LogUtil.i("NoticeManager", "video-->(" + videoView.getVideoViewWidth() + "," + videoView.getVideoViewHeight() + ")");
        LogUtil.i("NoticeManager", "screen-->(" + ScreenParameter.getScreenWidth(context) + "," + ScreenParameter.getScreenHeight(context) + ")");
    }
}
