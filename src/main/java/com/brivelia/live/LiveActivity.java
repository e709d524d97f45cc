/*
 * Full-screen live player. A VideoView fills the content view, and a LiveControllerManager gets it
 * as anchor and player before being told to load its data. Key events go to the controller first
 * and reach the default handling only when it declines them, and resume, pause and destroy are
 * passed on to it. The start time is taken when the activity object is created and sent with the
 * logout report on destroy.
 */
package com.brivelia.live;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.brivelia.dev.common.base.VSTBaseActivity;
import com.brivelia.player.Media.LivePPVideo;
import com.brivelia.player.Media.VideoView;

/**
 * 直播启动页: the full-screen player; keys and lifecycle go on to LiveControllerManager.
 */
public class LiveActivity extends VSTBaseActivity {
    private VideoView videoView;
    private LiveControllerManager controller;
    /**
     * Set when the object is constructed, before onCreate, so it counts from the activity's
     * creation.
     */
    private final long startTime = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Anchor and player are set before loadLiveData, since the loaded data then starts playing
        // a channel on that player.
        controller = new LiveControllerManager(this);
        controller.setAnchorView(videoView);
        controller.setVideoPlayer(videoView);
        controller.loadLiveData();
    }


    public LiveControllerManager getController() {
        return controller;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A key the controller handles is consumed here and never reaches the default handling.
        if (controller.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        controller.onPause();
    }

    @Override
    protected void onDestroy() {
        controller.onDestroy();
        // 退出应用上报 of the carousel statistics (sent only once its SDK was authorised)
        LivePPVideo.reportAppLogout(startTime);
        super.onDestroy();
    }
}
