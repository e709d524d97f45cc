/*
 * Puts a time-shift seek bar over playback and turns keys, taps and drags into calls on the
 * ShiftControl set through setControl. Bar progress is the shift duration minus the shift
 * position, so a full bar is live. TimeShiftSeekListener records a drag in dragOrigin, seeking and
 * draggingPosition and posts message 3 to TimeShiftHandler; that message, the OK key or onHide
 * ends the drag through endDrag. Pausing stamps pauseStartTime from server time and starts the
 * handler's per-second label, and resuming jumps ahead by the time spent paused.
 */
package com.brivelia.live.epg;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.widget.Toast;
import com.brivelia.live.widget.TextThumbSeekBar;
import com.brivelia.player.controller.BaseController;
import com.brivelia.player.controller.ControllerManager;
import com.xw.app.main.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeShiftController extends BaseController {
	static final String TAG = "am";
	static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss",
			Locale.CHINA);

	/**
	 * Supplies durations, positions and play commands; play, pause, show and key handling do
	 * nothing while it is null.
	 */
	SeekTimeShiftController.ShiftControl control;
	boolean seeking = false;
	Context context;
	TextThumbSeekBar seekBar;
	/**
	 * Progress at the first user change of a drag, or -1 between drags; it is only ever compared
	 * with -1.
	 */
	int dragOrigin = -1;
	/**
	 * Key-step multiplier during a drag, kept within 1 to 10; the seek listener raises it and
	 * endDrag resets it.
	 */
	int seekStep = 1;
	private ImageView playStatusView;
	private ImageView statusView;
	TextView pauseTimeView;
	long pauseStartTime = 0;

	ControllerManager playerController;
	private View seekLayout;
	private View noSourceLayout;
	private View tipView;
	private boolean pausedByKey;

	public TimeShiftController(Context context,ControllerManager playerController) {
		super(context);
		this.context=context;
		this.playerController=playerController;
	}

	public final void setControl(final SeekTimeShiftController.ShiftControl control) {
		this.control=control;
	}

	/**
	 * Shift position picked by a drag, or -1; the OK key plays it only when it is more than 3000
	 * from the playing position.
	 */
	int draggingPosition = -1;
	/**
	 * Skipped during a drag so the bar follows the user and the raised key step survives;
	 * otherwise it resets the step and clamps progress to 0..duration.
	 */
	void refreshProgress(boolean updateTime) {
		if(control==null||seeking){
			return;
		}
		int duration=control.getShiftDuration();
		int position=duration-control.getShiftPosition();
		if(position>=duration){
			position=duration;
		}else if(position<0){
			position=0;
		}
		if(seekBar!=null){
			seekBar.setKeyProgressIncrement(1);
			if(updateTime){
				if(position==duration){
					seekBar.setText(context.getString(R.string.now_is_live));
				}else{
					// With duration 1,800,000 and shift 300,000 the bar sits at 1,500,000 and the
					// thumb shows server time minus 300,000.
					long serverTime = SoManagerUtil.getServerTime() - control.getShiftPosition();
					seekBar.setText(TIME_FORMAT.format(new Date(serverTime)));
				}
			}
			seekBar.setMax(duration);
			seekBar.setProgress(position);
		}
	}

	Handler handler = new TimeShiftHandler(this);

	/**
	 * Cancels the per-second pause label and puts the status icon back to the image resumePlayback
	 * also uses.
	 */
	public final void playFromPosition(final int position) {
		LogUtil.i(TAG, "onShiftPlay-->shiftPosition = " + position);
		if (control == null) {
			return;
		}
		handler.removeMessages(2);
		pauseTimeView.setVisibility(View.GONE);
		playStatusView.setVisibility(View.GONE);
		control.startShiftPlay(position);
		statusView.setImageResource(R.drawable.ic_pd_zt);
	}

	public final void resumePlayback() {
		if (control == null) {
			return;
		}
		handler.removeMessages(4);
		handler.removeMessages(2);
		pauseTimeView.setVisibility(View.GONE);
		statusView.setImageResource(R.drawable.ic_pd_zt);
		long serverTime = SoManagerUtil.getServerTime();
		playStatusView.setVisibility(View.GONE);
		// A shift of 600,000 after a 120,000 pause restarts at 720,000; past the shift duration a
		// toast is shown and play restarts at shift 0, the live end.
		long pauseDuration = pauseStartTime == 0 ? 0l
				: serverTime - pauseStartTime;
		if (pauseDuration + control.getShiftPosition() > control
				.getShiftDuration()) {
			Toast.makeText(context,
					context.getString(R.string.ts_pause_to_long)).show();
			control.startShiftPlay(0);
		} else {
			control.startShiftPlay((int) (control.getShiftPosition()
					+ pauseDuration));
		}
		refreshProgress(false);
		// Cleared after use so a later resume without a pause adds nothing.
		pauseStartTime = 0;
	}

	public final void pausePlayback() {
		LogUtil.i(TAG, "executePause-->");
		if (control == null) {
			return;
		}
		pauseTimeView.setVisibility(View.VISIBLE);
		// TimeShiftHandler re-posts message 2 every second, so the label keeps counting until
		// play, resume or onHide removes it.
		handler.sendEmptyMessage(2);
		statusView.setImageResource(R.drawable.ic_pd_pyx);
		playStatusView.setVisibility(View.VISIBLE);

		playStatusView.setImageResource(R.drawable.ic_pd_pyd);
		control.pauseShiftPlay();
		pauseStartTime = SoManagerUtil.getServerTime();
	}

	@Override
	public final boolean onKeyEvent(KeyEvent event) {
		LogUtil.i(TAG, "keyEvent-->dispatchKeyEvent-->");
		// uniqueDown ignores auto-repeats.
		boolean uniqueDown = event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN;
		int keyCode = event.getKeyCode();
		LogUtil.i(TAG, "keyEvent-->keyCode-->" + keyCode);
		// While the seek bar is shown, every key down, repeats included, pushes the hide message 0
		// back to 10 seconds out.
		if (control != null && seekLayout.getVisibility() == View.VISIBLE) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				LogUtil.i(TAG, "keyEvent-->DISMISS-->");
				handler.removeMessages(0);
				LogUtil.i(TAG, "keyEvent-->DISMISS-->"
						+ handler.hasMessages(0));
				handler.sendEmptyMessageDelayed(0, 10000);
			}
			LogUtil.i(TAG, "keyEvent-->uniqueDown = " + uniqueDown);
			if (uniqueDown) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
						|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
					LogUtil.i(TAG, "mDraggingPosition = " + draggingPosition
							+ ",mControl.getShiftPosition() = "
							+ control.getShiftPosition());

					if (draggingPosition != -1
							&& Math.abs(draggingPosition
									- control.getShiftPosition()) > 3000) {
						LogUtil.i(TAG, "keyEvent-->拖动");
						handler.removeMessages(3);
						playFromPosition(draggingPosition);
						LogUtil.i(TAG, "mDraggingPosition = " + draggingPosition);
						draggingPosition = -1;
						// The drag ends here as in message 3; the refresh brings the key step back.
						endDrag();
						refreshProgress(true);
						pausedByKey=false;
					} else {
						boolean shiftPlaying=control.isShiftPlaying();
						LogUtil.i(TAG, "keyEvent--shiftPlaying-->shiftPlaying = " + shiftPlaying);
						if (shiftPlaying) {
							pausedByKey=true;
							handler.removeMessages(0);
							LogUtil.i(TAG, "executePause-->");
							// Message 4 polls every 200 ms while paused and stops itself once
							// playback runs; message 0 is cancelled so the paused bar stays up.
							handler.sendEmptyMessageDelayed(4, 200l);
							pausePlayback();
						} else {
							pausedByKey=false;
							LogUtil.i(TAG, "executePlay-->");
							resumePlayback();
						}
					}
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (!control.isShiftPlaying()) {
						resumePlayback();
					}
					getHost().hide();
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_MENU) {
					if (!control.isShiftPlaying()) {
						resumePlayback();
					}
					getHost().hide();
					control.showMenuController();
					return true;
				}
			}
		} else if (control != null) {
			if (uniqueDown) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					LogUtil.i(TAG, "DISMISS-->");
					handler.removeMessages(0);
					boolean hasMessages = handler.hasMessages(0);
					LogUtil.i(TAG, "DISMISS--> hasMessages = "
							+ hasMessages);
					handler.sendEmptyMessage(0);
				}
			}
		}
		return super.onKeyEvent(event);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Touch re-arms the 10 second hide only while playing.
		if (seekLayout.getVisibility() == View.VISIBLE
				&& control.isShiftPlaying()) {
			handler.removeMessages(0);
			LogUtil.i(TAG, "DISMISS-->");
			handler.sendEmptyMessageDelayed(0, 10000);
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected final View createView() {
		// The layout depends on ComponentContext.isCM, and both layouts are read with the same ids
		// below.
		int res=R.layout.view_time_shift;
		if(ComponentContext.isCM){
			res=R.layout.view_time_shift_cm;
		}
		View rootView = LayoutInflater.from(context).inflate(res,
				null);
		rootView.setOnClickListener(new TimeShiftClickListener(this));

		seekBar = (TextThumbSeekBar) rootView
				.findViewById(R.id.seekView_time);
		// Starts at one unit per key press; the seek listener raises it during drags.
		seekBar.setKeyProgressIncrement(1);
		seekBar.setOnSeekBarChangeListener(new TimeShiftSeekListener(this));
		playStatusView = (ImageView) rootView
				.findViewById(R.id.img_play_status);
		statusView = (ImageView) rootView
				.findViewById(R.id.seek_iv_status);
		
		pauseTimeView = (TextView) rootView
				.findViewById(R.id.txt_pause_time);
		seekLayout = rootView.findViewById(R.id.rlayout_seek);
		noSourceLayout = rootView
				.findViewById(R.id.rlayout_no_source);
		tipView=rootView.findViewById(R.id.video_ts_tip_new);
		return rootView;
	}

    @Override
    public final void onShown() {
        if(control!=null){
        	// When playing, hides pause labels left over from an earlier pause.
        	if(control.isShiftPlaying()){
        		pauseTimeView.setVisibility(View.GONE);
        		playStatusView.setVisibility(View.GONE);
        	}
        	if(control.supportTs()){
        		seekLayout.setVisibility(View.VISIBLE);
        		noSourceLayout.setVisibility(View.GONE);
        		LogUtil.i(TAG, "DISMISS-->");
        		// TimeShiftHandler hides the controller after 10 seconds here, or after 2 seconds
        		// when there is no time shift.
        		handler.sendEmptyMessageDelayed(0, 10000);
        		draggingPosition = -1;
        		if (control != null) {
        			refreshProgress(true);
        		}
        		seekBar.requestFocus();
        	}else{
        		noSourceLayout.setVisibility(View.VISIBLE);
        		seekLayout.setVisibility(View.GONE);
        		LogUtil.i(TAG, "DISMISS-->");
        		handler.sendEmptyMessageDelayed(0, 2000);
        	}
        }
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void onHide() {
    	// Drops every pending message, including a debounced drag play and the pause ticker; the
    	// dropped drag ends, so the next showing refreshes the bar.
    	handler.removeCallbacksAndMessages(null);
    	endDrag();
    	hideTip();
    }

    /**
     * Ends a drag: clears its start marker and the key step, and clearing seeking lets
     * refreshProgress update the bar again.
     */
    final void endDrag() {
    	dragOrigin = -1;
    	seekStep = 1;
    	// Resetting the bar's own step keeps a long drag's step from carrying into the next drag.
    	seekBar.setKeyProgressIncrement(1);
    	seeking = false;
    }
    
    public final void showTip(){
        if(null != tipView){
        	tipView.setVisibility(View.VISIBLE);
        }
    }
    
    public final void hideTip(){
        if(null != tipView){
        	tipView.setVisibility(View.GONE);
        }
    }
}
