/*
 * Keeps each MediaPlayerControl listener in a protected field: a setter replaces the previous
 * listener and null clears it. Nothing here dispatches events or changes threads. Subclasses read
 * these fields when they report events, and VideoView.attach sets all of them once on every
 * backend it creates.
 */
package com.brivelia.player.Media.ijk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brivelia.player.Media.MediaPlayerControl;

/**
 * 播放器视图基类: a FrameLayout backend that keeps the MediaPlayerControl listeners for its
 * subclasses to call.
 */
public abstract class ICommonPlayer extends FrameLayout implements MediaPlayerControl {
    /**
     * Each field stays null until its setter is called, so a subclass must check for null before
     * calling it.
     */
    protected OnPreparedListener onPreparedListener;
    protected OnCompletionListener onCompletionListener;
    protected OnErrorListener onErrorListener;
    protected OnInfoListener onInfoListener;
    protected OnSeekCompleteListener onSeekCompleteListener;
    protected OnBufferingUpdateListener onBufferingUpdateListener;
    protected OnVideoSizeChangedListener onVideoSizeChangedListener;
    /**
     * Filled by setOnTimedTextChangedListener despite the shorter name.
     */
    protected OnTimedTextChangedListener onTimedTextListener;

    public ICommonPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnTimedTextChangedListener(OnTimedTextChangedListener listener) {
        onTimedTextListener = listener;
    }
}
