/*
 * Seek and play-pause panel for a PlaybackEngine. createView wires a TextThumbSeekBar to
 * SeekBarListener. SeekHandler drives two messages: 18, a one-off full state refresh posted by
 * onShown, and 17, a once-a-second progress refresh that posts itself again. On the first
 * ACTION_DOWN, keys step the bar, jump 15 s, toggle the extended area, pause or resume, or hide
 * the host. The seek fields below are shared with SeekBarListener and SeekRunnable, which together
 * turn a burst of bar moves into one seekTo.
 */
package com.brivelia.player.controller;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.widget.TextThumbSeekBar;
import com.brivelia.player.callback.PlaybackEngine;
import com.brivelia.player.util.TimeFormatter;
import com.xw.app.main.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 快进快退
 */
public class SeekController extends BaseController {

    private static final String TAG = "ap";
    /**
     * True from the first user move of the bar until SeekRunnable runs; while it is set,
     * updateProgress leaves the bar alone, so the refresh does not overwrite the user's position.
     */
    boolean seeking = false;// 调转标记
    PlaybackEngine player;
    /**
     * Multiplier for the bar's key increment; SeekBarListener caps it at 10 and SeekRunnable
     * resets it to 1.
     */
    int seekSpeed = 1;// 默认速度
    Handler handler = new SeekHandler(this);
    /**
     * Progress at the first move of a seek burst, or -1 when no burst is active.
     */
    int seekStart = -1;
    Runnable seekRunnable = new SeekRunnable(this);
    /**
     * seekOrigin is copied from seekStart on each later move, and seekTarget is the progress
     * SeekRunnable seeks to.
     */
    int seekOrigin;
    int seekTarget;
    TextThumbSeekBar seekBar;
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    private FrameLayout extendView;
    private TextView durationView;
    private ImageView statusView;
    private View pauseView;

    public SeekController(Context context, PlaybackEngine player) {
        super(context);
        this.player = player;
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void onShown() {
        // With no delay, updateState runs on the next loop pass after showing, and through
        // updateProgress it starts the 17 cycle.
        handler.sendEmptyMessageDelayed(18, 0L);
    }

    @Override
    public final void onHide() {
        handler.removeMessages(17);
        // This also drops a SeekRunnable still waiting on the handler, so a seek pending when the
        // panel hides never runs.
        handler.removeCallbacksAndMessages(null);
    }

    // 更新进度
    final void updateProgress() {
        LogUtil.i(TAG, "setProgress-->");
        // Position and duration are narrowed to int for the bar. The refresh below is queued again
        // even without a player, so the loop keeps going until onHide clears it.
        if (player != null && !this.seeking) {
            long position = player.getPosition();
            long duration = player.getDuration();
            this.seekBar.setMax((int) duration);
            this.seekBar.setProgress((int) position);
            this.seekBar.setText(TimeFormatter.format(position));
        }
        // Removing before sending keeps at most one 17 queued when updateProgress is reached from
        // both the handler and updateState.
        handler.removeMessages(17);
        handler.sendEmptyMessageDelayed(17, 1000L);
    }

    public final void updateState() {
        // Clears any queued 18, so a repeated onShown does not run the refresh twice.
        this.handler.removeMessages(18);
        if (this.player == null) {
            return;
        }
        updateProgress();
        if (durationView != null) {
            long duration = this.player.getDuration();
            LogUtil.i(TAG, "duration = " + duration + ",setText = " + TimeFormatter.format(this.player.getDuration()));
            durationView.setText(TimeFormatter.format(this.player.getDuration()));
        }
        if (pauseView != null) {
            // The pause overlay shows only while paused; the status icon is ic_pd_zt while playing
            // and ic_pd_pyx otherwise.
            if (this.player.isPlaying()) {
                pauseView.setVisibility(View.GONE);
            } else {
                pauseView.setVisibility(View.VISIBLE);
            }
        }
        if (this.statusView != null) {
            statusView.setImageResource(this.player.isPlaying() ? R.drawable.ic_pd_zt : R.drawable.ic_pd_pyx);
        }
    }

    @Override
    protected final View createView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_control_seek_cm, null);
        durationView = view.findViewById(R.id.seek_info_duration);// 总时间
        seekBar = view.findViewById(R.id.seekView_time);// 进度调整控件
        // SeekBarListener raises this during a seek burst, and SeekRunnable sets it back to 1.
        this.seekBar.setKeyProgressIncrement(1);// 设置每次移动的长度
        this.seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        statusView = view.findViewById(R.id.seek_iv_status);
        this.pauseView = view.findViewById(R.id.seek_control_pause);
        this.extendView = view.findViewById(R.id.seek_control_extend);// 暂停播放下显示区域
        return view;
    }

    /**
     * Resumes playback and undoes the pause UI. It hides the extended area, reapplying setting 3
     * through parseName and clearing the parent's background, and hides the pause overlay. It then
     * resets the hide time to DEFAULT_TIME if the panel is visible, or shows it by title
     * otherwise. Any Throwable is printed and swallowed.
     */
    public final void play() {// 播放操作
        try {
            if (this.statusView != null) {
                this.statusView.setImageResource(R.drawable.ic_pd_zt);// 设置图标
            }
            if (extendView != null && extendView.isShown()) {
                this.extendView.setVisibility(View.GONE);
                player.parseName(3, player.getSetting(3));
                ((ViewGroup) extendView.getParent()).setBackgroundColor(Color.TRANSPARENT);// 移除当前背景
            }
            if (this.pauseView != null && this.pauseView.isShown()) {// 显示状态
                this.pauseView.setVisibility(View.GONE);
            }
            if (player != null) {
                player.executePlay();// 播放操作
                if (isVisible()) {
                    getHost().setHideTime(ControllerManager.DEFAULT_TIME);
                } else {
                    getHost().show(getTitle());
                }
            }
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /*
       按键事件
      */
    @Override
    public final boolean onKeyEvent(KeyEvent event) {
        boolean handle;
        try {
            // Only the first ACTION_DOWN of a press is handled; repeats and ACTION_UP fall to the
            // base class, which returns false.
            handle = event.getRepeatCount() == 0
                    && event.getAction() == KeyEvent.ACTION_DOWN;// 首次按下
            int code = event.getKeyCode();
            if (handle) {
                switch (code) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:// 左
                    case KeyEvent.KEYCODE_DPAD_RIGHT:// 右
                        LogUtil.i(TAG, "mSeekView-->dispatchKeyEvent");
                        // The bar moves by its current key increment and reports the change to
                        // SeekBarListener as a user change, which starts or extends a seek burst.
                        this.seekBar.dispatchKeyEvent(event);
                        return true;
                    case KeyEvent.KEYCODE_MEDIA_NEXT://快速快进15s
                        if (player != null) {
                            long currentPosition = player.getPosition();// 当前位置
                            long duration = player.getDuration();// 总时间
                            // Jumps 15 s forward only when the position is above 0 and more than
                            // 15 s before the end; e.g. at 100000 of 110000 nothing happens,
                            // because 100000 is not below 95000.
                            if (0 < currentPosition
                                    && currentPosition < duration - 15 * 1000) {
                                player.seekTo((int) currentPosition + 15 * 1000);                            }
                        }
                        return true;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        if (this.player != null) {
                            long currentPosition = (int) player.getPosition();// 当前位置
                            // E.g. at 20000 this seeks to 5000; at 10000 the key is consumed with
                            // no seek.
                            if (currentPosition > 15 * 1000) {// 大于15秒时快退15秒
                                player.seekTo((int) (currentPosition - 15 * 1000));
                            }
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:// 下

                        // Toggles the extended area only while the player is paused.
                        if ((this.extendView != null) && !player.isPlaying()) {
                            // 如果不为null并且为非播放状态
                            if (extendView.getVisibility() == View.VISIBLE) {
                                extendView.setVisibility(View.GONE);
                            } else {
                                this.extendView.setVisibility(View.VISIBLE);
                            }
                        }
                        return true;
                    case KeyEvent.KEYCODE_BACK:
                        // 返回键监听
                        getHost().hide();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        // Toggles play and pause. Pausing switches the status icon and shows the
                        // extended area with a background color on its parent and the pause
                        // overlay. It then passes 0 as the hide time, either to the visible panel
                        // or when showing it. Resuming goes through play.
                        if (this.player != null) {
                            // 播放器存在
                            if (player.isPlaying()) {
                                // 如果是播放状态
                                try {

                                    if ((this.statusView != null)) {
                                        statusView.setImageResource(R.drawable.ic_pd_pyx);// 暂停
                                    }
                                    if ((this.extendView != null) && (!extendView.isShown())) {
                                        this.extendView.setVisibility(View.VISIBLE);
                                        ((ViewGroup) extendView.getParent()).setBackgroundColor(-1728053248);// 增加显示区域背景
                                    }
                                    if ((this.pauseView != null) && !pauseView.isShown()) {
                                        this.pauseView.setVisibility(View.VISIBLE);
                                    }
                                    if (player != null) {
                                        // 播放器存在
                                        player.executePause();
                                        if (isVisible()) {
                                            getHost().setHideTime(0);
                                        } else {
                                            getHost().show("seekController", 0);
                                        }
                                    }
                                } catch (Throwable e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                            } else {
                                // 暂停状态
                                play();
                            }
                        }
                        return true;
                    default:
                        // Other keys are passed to the host and reported unhandled, so the wrapper
                        // goes on with normal dispatch.
                        getHost().dispatchKeyEvent(event);
                        return false;
                }
            }
        } catch (Throwable e) {
            // Any Throwable is printed, and the key takes the base class result, false.
            ThrowableExtension.printStackTrace(e);
        }
        return super.onKeyEvent(event);
    }

}
