/*
 * On every global layout it compares the VideoView's picture size with the size the manager
 * cached. It updates the cache and calls updateLayout only when the size differs, so repeated
 * layout passes without a change leave the banners alone.
 */
package com.brivelia.player.ads;

import android.view.ViewTreeObserver;

import com.brivelia.player.Media.VideoView;

/**
 * 监听视频播放区域尺寸是否发生变化: takes the new size and moves the banners with it.
 */
final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AdsManager manager;

    LayoutListener(AdsManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onGlobalLayout() {
        VideoView videoView = manager.videoView;
        if (manager.videoWidth != videoView.getVideoViewWidth() || manager.videoHeight != videoView.getVideoViewHeight()) {
            manager.videoWidth = videoView.getVideoViewWidth();
            manager.videoHeight = videoView.getVideoViewHeight();
            manager.updateLayout();
        }
    }
}
