/*
 * Runs a time-shift overlay for live playback. Its seek bar goes from 0 at the oldest buffered
 * point up to the shift duration at live, with pause, resume and jump controls beside it. Key,
 * touch and seek-bar events reach the shift controller through startShiftPlayAt, executePlay and
 * executePause. A single Handler orders the delayed work: the auto-hide timer, the debounced seek,
 * the per-second paused-time label and a pause poll. A user seek sets userSeeking and
 * draggingPosition, and until endSeek clears the seek state, updateProgress leaves the thumb where
 * the user put it.
 */
package com.brivelia.live.timeshift;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.time.TimeUtil;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.widget.Toast;
import com.brivelia.live.epg.SeekTimeShiftController;
import com.brivelia.live.widget.TextThumbSeekBar;
import com.brivelia.player.controller.ControllerManager;
import com.brivelia.player.controller.MenuBase;
import com.xw.app.main.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时移控制器
 */
public class TimeShiftPanel extends MenuBase {
    private static final String TAG = "d";
    /**
     * Turns a shift offset into the wall-clock time shown as the thumb's text.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    /**
     * 控件引用
     */
    private Context context;
    private TextThumbSeekBar seekBar;
    private ImageView playStatusView;
    private ImageView statusView;
    private TextView pauseTimeView;
    private View seekLayout;
    private View noSourceLayout;
    private View tipView;
    private SeekTimeShiftController.ShiftControl shiftController;
    private ControllerManager controllerManager;
    /**
     * 数据字段
     */
    // 拖动位置
    private int draggingPosition = -1;
    /**
     * True from the first user progress change until the seek ends (SHIFT_PLAY, a jump with the
     * center key, or hiding).
     */
    private boolean userSeeking = false;
    /**
     * Progress of the first user change in a seek. Only whether it is -1 is read, as the trigger
     * that sets userSeeking.
     */
    private int seekStartPosition = -1;
    /**
     * Multiplier for the seek bar's key increment during a seek, kept between 1 and 10 (see
     * onProgressChanged).
     */
    private int seekStep = 1;
    // 暂停时的时间
    private long pauseTimestamp = 0;

    /**
     * dispatchTouchEvent, the click listener and onProgressChanged call the controller without a
     * null check, so it has to be set before the view is shown or touched.
     */
    public void setShiftController(SeekTimeShiftController.ShiftControl shiftController) {
        this.shiftController = shiftController;
    }

    public TimeShiftPanel(Context context, ControllerManager controllerManager) {
        super(context);
        this.context = context;
        this.controllerManager = controllerManager;
    }

    /**
     * Set when the center or play-pause key pauses playback, and cleared when a key resumes or
     * jumps to the dragged spot.
     */
    private boolean pausedByKey;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil.i(TAG, "keyEvent-->dispatchKeyEvent-->");
        // 处理时移
        boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        int keyCode = event.getKeyCode();
        LogUtil.i(TAG, "keyEvent-->keyCode-->" + keyCode);
        // With the seek controls visible, every key down, repeats included, pushes the auto-hide
        // back by DISMISS_DELAY.
        if (null != shiftController && seekLayout.getVisibility() == View.VISIBLE) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                LogUtil.i(TAG, "keyEvent-->DISMISS-->");
                handler.removeMessages(DISMISS);
                LogUtil.i(TAG, "keyEvent-->DISMISS-->" + handler.hasMessages(DISMISS));
                handler.sendEmptyMessageDelayed(DISMISS, DISMISS_DELAY);
            }
            LogUtil.i(TAG, "keyEvent-->uniqueDown = " + uniqueDown);
            // Only the first down event of a press acts, so holding the key does not toggle pause
            // over and over.
            if (uniqueDown) {
				switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        LogUtil.i(TAG, "mDraggingPosition = " + draggingPosition + ",mControl.getShiftPosition() = " + shiftController.getShiftPosition());
                        // A dragged target more than 3000 ms from the playing offset is jumped to
                        // at once, and the debounced SHIFT_PLAY is cancelled. A smaller gap counts
                        // as no drag and the key toggles pause instead. For example, dragged
                        // 120000 while playing 60000 jumps; dragged 61000 toggles.
                        if (draggingPosition != -1 && Math.abs(draggingPosition - shiftController.getShiftPosition()) > 3000) {
                            // 拖动位置
                            LogUtil.i(TAG, "keyEvent-->拖动");
                            handler.removeMessages(SHIFT_PLAY);
                            startShiftPlayAt(draggingPosition);
                            LogUtil.i(TAG, "mDraggingPosition = " + draggingPosition);
                            draggingPosition = -1;
                            // The seek ends here as in SHIFT_PLAY: refreshes and the key step return.
                            endSeek();
                            pausedByKey = false;
                        } else {
                            // 判断是否时移播放
                            final boolean shiftPlaying = shiftController.isShiftPlaying();
                            LogUtil.i(TAG, "keyEvent--shiftPlaying-->shiftPlaying = " + shiftPlaying);
                            // Pausing cancels the auto-hide that was just re-armed above, so a
                            // panel paused by key stays up. REPEAT_PAUSE then polls every 200 ms
                            // until the controller reports shift playing again.
                            if (shiftPlaying) {
                                pausedByKey = true;
                                handler.removeMessages(DISMISS);
                                LogUtil.i(TAG, "executePause-->");
                                handler.sendEmptyMessageDelayed(REPEAT_PAUSE, REPEAT_PAUSE_DELAY);
                                executePause();
                            } else {
                                pausedByKey = false;
                                LogUtil.i(TAG, "executePlay-->");
                                executePlay();
                            }
                        }
                        return true;
					case KeyEvent.KEYCODE_BACK:
                        // Back and Menu first resume a paused shift, so closing the overlay this
                        // way does not leave playback paused.
                        if (!shiftController.isShiftPlaying()) {
                            executePlay();
                        }
                        getControllerManager().hide();
                        return true;
                    case KeyEvent.KEYCODE_MENU:
                        if (!shiftController.isShiftPlaying()) {
                            executePlay();
                        }
                        getControllerManager().hide();
                        shiftController.showMenuController();
                        return true;
                }
            }
        } else if (shiftController != null && uniqueDown && keyCode == KeyEvent.KEYCODE_BACK) {
            // With the seek controls hidden (the no-source layout), Back dismisses at once instead
            // of waiting for the timer. The event still goes on to super.
            LogUtil.i(TAG, "DISMISS-->");
            handler.removeMessages(DISMISS);
            LogUtil.i(TAG, "DISMISS--> hasMessages = " + handler.hasMessages(DISMISS));
            handler.sendEmptyMessage(DISMISS);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches re-arm auto-hide only while playing. While paused the timer stays cancelled.
        if (seekLayout.getVisibility() == View.VISIBLE && shiftController.isShiftPlaying()) {
            handler.removeMessages(DISMISS);
            LogUtil.i(TAG, "DISMISS-->");
            handler.sendEmptyMessageDelayed(DISMISS, DISMISS_DELAY);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected View createView() {
        // The layout variant depends on ComponentContext.isCM, and both variants have to contain
        // every id looked up below.
        View view = LayoutInflater.from(context).inflate(ComponentContext.isCM ? R.layout.view_time_shift_cm : R.layout.view_time_shift, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on the panel toggles: if playing and time-shift is supported, it pauses
                // and keeps the panel up; if paused, it resumes and hides the panel.
                if (shiftController.isShiftPlaying()) {
                    // 时移播放暂停
                    if (shiftController.supportTs()) {
                        LogUtil.i(TAG, "executePause-->");
                        executePause();
                        handler.removeMessages(DISMISS);
                    }
                } else {
                    // 暂停,点击恢复播放
                    executePlay();
                    if (getControllerManager() != null) {
                        LogUtil.i(TAG, "DISMISS-->");
                        getControllerManager().hide();
                    }
                }
            }
        });
        seekBar = view.findViewById(R.id.seekView_time);
        seekBar.setKeyProgressIncrement(1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // At the right end, where progress equals the shift duration, the thumb reads
                // live.
                if (progress == shiftController.getShiftDuration()) {
                    TimeShiftPanel.this.seekBar.setText(context.getString(R.string.now_is_live));
                } else {
                    // The offset in ms is subtracted from now. For example, duration 1800000 and
                    // progress 1500000 give an offset of 300000, which shows the clock time five
                    // minutes back.
                    final int shiftOffset = shiftController.getShiftDuration() - progress;
                    final long date = TimeUtil.getCurrentTime(context) - shiftOffset;
                    TimeShiftPanel.this.seekBar.setText(TIME_FORMAT.format(new Date(date)));
                }
                // Programmatic changes, such as those from updateProgress, stop here after the
                // text update.
                if (!fromUser) {
                    return;
                }
                // The first user change records where the seek started and sets userSeeking, so
                // updateProgress stops moving the thumb while the user is seeking.
                if (seekStartPosition == -1) {
                    // 初始化,拖动位置
                    seekStartPosition = progress;
                    userSeeking = true;
                }
                if (shiftController != null) {
                    // Progress is converted back to a shift offset. SHIFT_PLAY is debounced so it
                    // fires only SEEK_TRANSITION (1000 ms) after the last change, carrying the
                    // offset in arg1.
                    draggingPosition = shiftController.getShiftDuration() - progress;
                    handler.removeMessages(SHIFT_PLAY);
                    LogUtil.i(TAG, "onSeekChanged-->mDraggingPosition = " + draggingPosition);
                    handler.sendMessageDelayed(handler.obtainMessage(SHIFT_PLAY, draggingPosition, 0), SEEK_TRANSITION);
                }
                // Key steps speed up: seekStep goes 2, 3 and on to 10, then stays at 10. The
                // increment per press therefore runs 40000, 60000 and on up to 200000 ms.
                if (seekStep++ >= 10) {
                    seekStep = 10;
                }
                TimeShiftPanel.this.seekBar.setKeyProgressIncrement(seekStep * 20000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                LogUtil.i(" --------------------------start----------------------");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtil.i(" --------------------------stop----------------------");
            }
        });
        playStatusView = view.findViewById(R.id.img_play_status);
        statusView = view.findViewById(R.id.seek_iv_status);
        pauseTimeView = view.findViewById(R.id.txt_pause_time);
        seekLayout = view.findViewById(R.id.rlayout_seek);
        noSourceLayout = view.findViewById(R.id.rlayout_no_source);
        tipView = view.findViewById(R.id.video_ts_tip_new);
        return view;
    }

    @Override
    public void onShow() {
        if (shiftController != null) {
            // The paused label and icon are hidden only when already playing, so a paused state
            // keeps its indicators.
            if (shiftController.isShiftPlaying()) {
                pauseTimeView.setVisibility(View.GONE);
                playStatusView.setVisibility(View.GONE);
            }
            if (shiftController.supportTs()) {
                seekLayout.setVisibility(View.VISIBLE);
                noSourceLayout.setVisibility(View.GONE);
                LogUtil.i(TAG, "DISMISS-->");
                handler.sendEmptyMessageDelayed(DISMISS, DISMISS_DELAY);
                draggingPosition = -1; // 恢复未拖动状态, 若上次拖动结束时显示定时未重置
                refreshIfReady();
                seekBar.requestFocus();
            } else {
                // Without time-shift support only the no-source message shows, and it closes after
                // 2000 ms.
                noSourceLayout.setVisibility(View.VISIBLE);
                seekLayout.setVisibility(View.GONE);
                LogUtil.i(TAG, "DISMISS-->");
                handler.sendEmptyMessageDelayed(DISMISS, 2000);
            }
        }
    }

    @Override
    public void onHide() {
        // Clears every pending message, including the per-second pause counter and any debounced
        // SHIFT_PLAY, so nothing runs after the panel is gone; the dropped seek ends with it.
        handler.removeCallbacksAndMessages(null);
        endSeek();
        hideTip();
    }

    /**
     * Ends the seek: clears the start marker, step and userSeeking, so normal progress refreshes
     * resume.
     */
    private void endSeek() {
        seekStartPosition = -1;
        seekStep = 1;
        // Puts the key increment back to the 1 used outside seeks, undoing the accelerated step.
        seekBar.setKeyProgressIncrement(1);
        userSeeking = false;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Both tip methods do nothing until createView has found the tip view.
     */
    public void showTip() {
        if (tipView != null)
            tipView.setVisibility(View.VISIBLE);
    }

    public void hideTip() {
        if (tipView != null)
            tipView.setVisibility(View.GONE);
    }

    /**
     * Delays in ms: auto-hide after 10 s without input, and a 1 s debounce before a dragged seek
     * plays.
     */
    private static final int DISMISS_DELAY = 10000, SEEK_TRANSITION = 1000;
    private static final int DISMISS = 0;
    private static final int REFRESH = 1;
    private static final int TIME_HAS_PAUSE = 2;
    private static final int SHIFT_PLAY = 3;
    private static final int REPEAT_PAUSE = 4;
    private static final int REPEAT_PAUSE_DELAY = 200;
    /**
     * Created with the panel, so it runs messages on that thread's looper. onHide clears
     * everything queued on it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REPEAT_PAUSE:
                    // Re-queues first, then drops the new copy once the controller is playing, so
                    // the poll repeats every 200 ms only while paused.
                    sendEmptyMessageDelayed(REPEAT_PAUSE, REPEAT_PAUSE_DELAY);
                    if (shiftController.isShiftPlaying()) {
                        removeMessages(REPEAT_PAUSE);
                    }
                    break;
                case DISMISS:
                    removeMessages(DISMISS);
                    // 没有更新操作,隐藏控制器
                    if (controllerManager != null && isShowing() && controllerManager.getCurrentController() == controllerManager.getController("timeShiftController")) {
                        LogUtil.i(TAG, "mControllerManager.hide()-->");
                        controllerManager.hide();
                    }
                    break;
                case REFRESH:
                    refreshProgress();
                    break;
                case TIME_HAS_PAUSE:
                    // Time since pauseTimestamp, refreshed every second until startShiftPlayAt,
                    // executePlay or onHide removes the message.
                    int time = (int) (TimeUtil.getCurrentTime(context) - pauseTimestamp);
                    pauseTimeView.setText(String.format(context.getString(R.string.ts_has_pause), com.brivelia.live.util.TimeUtil.formatDuration(time)));
                    sendEmptyMessageDelayed(TIME_HAS_PAUSE, 1000);
                    break;
                case SHIFT_PLAY:
                    {
                        LogUtil.i(TAG, "DISMISS-->");
                        // Ends the seek, then restarts the auto-hide timer.
                        endSeek();
                        removeMessages(REPEAT_PAUSE);
                        sendEmptyMessageDelayed(DISMISS, DISMISS_DELAY);
                        LogUtil.i(TAG, "SHIFT_PLAY-->");
                        // arg1 holds the offset captured when the message was sent.
                        // draggingPosition stays set until onShow or a center-key jump resets it.
                        startShiftPlayAt(msg.arg1);
                        break;
                    }
                default:
                    break;
            }
        }
    };

    /**
     * Used by onShow, and does nothing before setShiftController.
     */
    public void refreshIfReady() {
        if (shiftController != null) {
            refreshProgress();
        }
    }

    private void updateProgress(boolean showTime) {
        if (shiftController != null) {
            // While the user seeks, refreshes are skipped entirely, setMax included, so the thumb
            // stays where the user put it.
            if (userSeeking) {
                return;
            }
            // Progress is duration minus position, clamped to 0..duration. For example, duration
            // 1800000 and position 300000 give 1500000. A negative position pins progress to the
            // live end, and a position past the duration pins it to 0.
            int position;
            // 总时间
            int duration = shiftController.getShiftDuration();
            // 当前所在位置时间
            position = shiftController.getShiftPosition();
            // 进度条时间
            int result = duration - position;
            // 应该在 0 到总时间的范围
            if (result >= duration) {
                result = duration;
            } else if (result < 0) {
                result = 0;
            }

            // seekBar is null until createView. setMax runs before setProgress so the new progress
            // is not capped by an older, smaller max.
            if (seekBar != null) {
                seekBar.setKeyProgressIncrement(1);// 从恢复点播直播键盘恢复1
                if (showTime) {
                    // 当前播放时间
                    if (result == duration) {
                        // 进度条在最右边,表现为直播
                        seekBar.setText(context.getString(R.string.now_is_live));
                    } else {
                        // The text uses the raw shift position, not the clamped progress.
                        final long date = TimeUtil.getCurrentTime(context) - shiftController.getShiftPosition();
                        seekBar.setText(TIME_FORMAT.format(new Date(date)));
                    }
                }
                // 更新总时长
                seekBar.setMax(duration);
                // 更新当前时长
                seekBar.setProgress(result);
            }
        }
    }

    private void refreshProgress() {
        updateProgress(true);
    }

    /**
     * Plays from the given offset from live and clears the paused indicators. Unlike executePlay,
     * it adds no paused time and leaves pauseTimestamp as it is.
     */
    public void startShiftPlayAt(int shiftPosition) {
        LogUtil.i(TAG, "onShiftPlay-->shiftPosition = " + shiftPosition);
        if (shiftController != null) {
            handler.removeMessages(TIME_HAS_PAUSE);
            pauseTimeView.setVisibility(View.GONE);
            playStatusView.setVisibility(View.GONE);
            shiftController.startShiftPlay(shiftPosition);
            statusView.setImageResource(R.drawable.ic_pd_zt);
        }
    }

    /**
     * Resumes from where the pause left the picture, accounting for how far live moved on during
     * the pause.
     */
    public void executePlay() {
        if (shiftController != null) {
            handler.removeMessages(REPEAT_PAUSE);
            handler.removeMessages(TIME_HAS_PAUSE);
            pauseTimeView.setVisibility(View.GONE);
            // 开始播放
            statusView.setImageResource(R.drawable.ic_pd_zt);
            long currentTime = TimeUtil.getCurrentTime(context);
            playStatusView.setVisibility(View.GONE);
            // 停在某个位置
            long interval = 0;
            // While paused, live kept moving, so the same frame is now further from live by the
            // paused time.
            if (pauseTimestamp != 0) {
                interval = currentTime - pauseTimestamp;
            }
            // For example, paused at offset 60000 for 120000 ms resumes at 180000. A sum above the
            // shift duration has left the buffer, so playback starts at offset 0, which
            // updateProgress places at the live end.
            if (interval + shiftController.getShiftPosition() > shiftController.getShiftDuration()) {
                // 停在缓存之外,从头开始播放
                Toast.makeText(context, context.getString(R.string.ts_pause_to_long)).show();
                shiftController.startShiftPlay(0);
            } else {
                // 停在缓存之内,从偏移处播放
                shiftController.startShiftPlay((int) (interval + shiftController.getShiftPosition()));
            }
            // Moves the thumb but leaves its text to onProgressChanged.
            updateProgress(false);
            // 重置暂停时间
            pauseTimestamp = 0;
        }
    }

    /**
     * Shows the paused state, starts the per-second paused counter and pauses the shift.
     */
    public void executePause() {
        LogUtil.i(TAG, "executePause-->");
        if (shiftController != null) {
            pauseTimeView.setVisibility(View.VISIBLE);
            // The first counter message is queued, so when this runs on the handler's thread it is
            // handled after pauseTimestamp is set below.
            handler.sendEmptyMessage(TIME_HAS_PAUSE);
            statusView.setImageResource(R.drawable.ic_pd_pyx);
            playStatusView.setVisibility(View.VISIBLE);
            playStatusView.setImageResource(R.drawable.ic_pd_pyd);
            // 暂停播放
            shiftController.pauseShiftPlay();
            // Recorded so that executePlay can add the paused time to the resume offset.
            pauseTimestamp = TimeUtil.getCurrentTime(context);
        }
    }
}
