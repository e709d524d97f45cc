/*
 * Shows a time-shift seek bar over playback and turns remote keys, taps and drags into calls on a
 * ShiftControl, which must be set through setControl before anything acts. Bar progress is the
 * shift duration minus the shift position, so a full bar means live; refreshProgress writes it and
 * is skipped while seeking is set. Pausing stamps pauseStartTime with server time, and resuming
 * adds the time spent paused to the shift position. Timed work goes through a handler by message
 * code: 0 is re-posted on key and touch activity, 2 is posted on pause and cleared on play, and
 * onHide drops every pending message.
 */
package com.brivelia.live.epg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.dev.common.widget.Toast;
import com.brivelia.live.util.AppVersionUtil;
import com.brivelia.live.view.SeekView;
import com.brivelia.live.view.TextDrawable;
import com.brivelia.player.controller.BaseController;
import com.brivelia.player.controller.ControllerManager;
import com.xw.app.main.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SeekTimeShiftController extends BaseController {
	static final String TAG = "aq";

	public interface ShiftControl {
		public int getShiftDuration();
		public int getShiftPosition();
		public boolean supportTs();
		public boolean isShiftPlaying();
		public CharSequence getShiftEpg();

		public void startShiftPlay(int position);
		public void pauseShiftPlay();
		public void showMenuController();
	}
	/**
	 * Supplies durations, positions and play commands; play, pause, show and key handling return
	 * early while it is null.
	 */
	ShiftControl control;
	/**
	 * While set, refreshProgress returns without touching the bar; this class only ever clears it.
	 */
	boolean seeking = false;
	TextDrawable thumb = null;
	
	Context context;
	private SeekView seekView;
	private ImageView playStatusView;
	private TextView programNameView;
	private TextView okTipView;
	TextView pauseTimeView;
	private TextView menuTipView;
	/**
	 * Server time when playback was paused, or 0 when not paused; resumePlayback reads 0 as no
	 * pause at all.
	 */
	long pauseStartTime = 0;

	ControllerManager playerController;
	private View seekLayout;
	private View noSourceLayout;
	private GestureDetector gestureDetector = null;
	private View tipView;
	private boolean pausedByKey;

	public SeekTimeShiftController(Context context,
			ControllerManager playerController) {
		super(context);
		this.context=context;
		this.playerController = playerController;
	}

	public final void setControl(final ShiftControl control) {
		this.control = control;
	}

	/**
	 * Shift position chosen by a drag, or -1 for none; onShown resets it, and the OK key plays it
	 * only when it lies more than 3000 from the current shift position.
	 */
	int draggingPosition = -1;
	/**
	 * Formats the thumb's wall-clock time as 24-hour hours, minutes and seconds.
	 */
	static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss",
			Locale.CHINA);
	/**
	 * Maps the shift position, counted back from live, onto the bar and clamps it to 0..duration.
	 * With duration 3,600,000 and shift position 600,000 the bar gets 3,000,000 and, when
	 * updateTime is set, the thumb shows server time minus 600,000; a shift position of 0 or below
	 * gives a full bar and the live label. The thumb must already exist, so this needs createView
	 * first.
	 */
	final void refreshProgress(boolean updateTime) {
		if (control == null || seeking) {
			return;
		}
		int duration = control.getShiftDuration();
		int position = duration - control.getShiftPosition();
		if (position >= duration) {
			position = duration;
		} else if (position < 0) {
			position = 0;
		}
		if (updateTime) {
			if (position == duration) {
				thumb.setText(context.getString(R.string.now_is_live));
			} else {
				long serverTime = SoManagerUtil.getServerTime() - control.getShiftPosition();
				thumb.setText(TIME_FORMAT.format(new Date(serverTime)));
			}
		}
		if (seekView != null) {
			seekView.setMax(duration);
			seekView.setProgress(position);
			// Each key press moves the bar by 20000, and every refresh restores that step.
			seekView.setKeyProgressIncrement(20000);
		}
	}

	Handler handler = new SeekTimeShiftHandler(this);
	private SeekView.OnSeekChangedListener seekListener = new SeekTimeShiftSeekListener(this);

	/**
	 * Cancels message 2, which pausePlayback starts, and hides the pause labels before the control
	 * jumps; pauseStartTime is left as it is.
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
	}

	public final void resumePlayback() {
		if (control == null) {
			return;
		}
		handler.removeMessages(4);
		handler.removeMessages(2);
		pauseTimeView.setVisibility(View.GONE);
		long serverTime = SoManagerUtil.getServerTime();
		playStatusView.setVisibility(View.GONE);
		// Live kept moving while paused, so the time paused is added: a shift of 600,000 after a
		// 120,000 pause restarts at 720,000. If that passes the shift duration, a toast is shown
		// and play restarts at shift 0, which the bar shows as live.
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
		// False keeps the thumb text as it is while the bar moves.
		refreshProgress(false);
		programNameView.setText(control.getShiftEpg());

		// Cleared after use so a later resume without a pause adds nothing.
		pauseStartTime = 0;
	}

	public final void pausePlayback() {
		LogUtil.i(TAG, "executePause-->");
		if (control == null) {
			return;
		}
		pauseTimeView.setVisibility(View.VISIBLE);
		handler.sendEmptyMessage(2);
		playStatusView.setVisibility(View.VISIBLE);
		playStatusView.setImageDrawable(
				AppVersionUtil.getDrawable(context, R.drawable.ic_liv_stop));
		control.pauseShiftPlay();
		// Stamped after pauseShiftPlay so resumePlayback can measure the pause in server time.
		pauseStartTime = SoManagerUtil.getServerTime();
	}
	
	/**
	 * The arrow stays visible until play, resume or a showing with playback running hides the
	 * status icon.
	 */
	public final void showArrow(boolean forward){
		if(forward){
			playStatusView.setImageDrawable(AppVersionUtil.getDrawable(context, R.drawable.ic_liv_right));
		}else{
			playStatusView.setImageDrawable(AppVersionUtil.getDrawable(context, R.drawable.ic_liv_left));
		}
		playStatusView.setVisibility(View.VISIBLE);
	}

	@Override
	public final boolean onKeyEvent(KeyEvent event) {
		LogUtil.i(TAG, "keyEvent-->dispatchKeyEvent-->");
		// True only for the first down event of a press, so a held key does not toggle pause or
		// hide over and over.
		boolean uniqueDown = event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN;
		int keyCode = event.getKeyCode();
		LogUtil.i(TAG, "keyEvent-->keyCode-->" + keyCode);
		// While the seek bar is shown, every key down, repeats included, pushes message 0 back to
		// 10 seconds out.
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

					// A pending drag wins over pause toggling only when it is more than 3000 from
					// the playing position; a smaller drag falls through to the toggle.
					if (draggingPosition != -1
							&& Math.abs(draggingPosition
									- control.getShiftPosition()) > 3000) {
						LogUtil.i(TAG, "keyEvent-->拖动");
						handler.removeMessages(3);
						playFromPosition(draggingPosition);
						LogUtil.i(TAG, "mDraggingPosition = " + draggingPosition);
						draggingPosition = -1;
						// The drag ends here as in message 3, so refreshes return.
						seeking = false;
						pausedByKey=false;
					} else {
						boolean shiftPlaying=control.isShiftPlaying();
						LogUtil.i(TAG, "keyEvent--shiftPlaying-->shiftPlaying = " + shiftPlaying);
						// Pausing cancels message 0 and posts message 4 after 200 ms instead.
						if (shiftPlaying) {
							pausedByKey=true;
							handler.removeMessages(0);
							LogUtil.i(TAG, "executePause-->");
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
		// Keys not consumed above, including every key while control is null, go on to the base
		// controller.
		return super.onKeyEvent(event);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Touch re-arms the 10 second message 0 only while playing; a touch while paused leaves it
		// as pausing left it.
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
		// Inflates the layout with no parent, wires the root click listener, and builds the text
		// thumb and the three progress layers of the seek bar.
		View rootView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_time_shift, null);
		rootView.setOnClickListener(new SeekTimeShiftClickListener(this));

		seekView = rootView.findViewById(R.id.seekView_time);
		playStatusView = (ImageView) rootView
				.findViewById(R.id.img_play_status);
		programNameView = (TextView) rootView
				.findViewById(R.id.txt_program_name);
		programNameView.setSelected(true);
		pauseTimeView = (TextView) rootView
				.findViewById(R.id.txt_pause_time);
		okTipView = rootView.findViewById(R.id.txt_ok_tip);
		menuTipView = rootView.findViewById(R.id.txt_menu_tip);
		seekLayout = rootView.findViewById(R.id.rlayout_seek);
		noSourceLayout = rootView
				.findViewById(R.id.rlayout_no_source);
		tipView=rootView.findViewById(R.id.video_ts_tip_new);
		SpannableString okTip = new SpannableString(context.getResources().getString(R.string.press_okKey_play_or_pause));
		ForegroundColorSpan okSpan = new ForegroundColorSpan(context.getResources()
				.getColor(R.color.color_e99401));
		// Colours characters 1 to 3 of each tip string, so each string needs at least 4 characters
		// or setSpan throws.
		okTip.setSpan(okSpan, 1, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		okTipView.setText(okTip);

		SpannableString menuTip = new SpannableString(context.getResources().getString(R.string.press_menuKey_change_source));
		ForegroundColorSpan menuSpan = new ForegroundColorSpan(context
				.getResources().getColor(R.color.color_e99401));
		menuTip.setSpan(menuSpan, 1, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		menuTipView.setText(menuTip);

		seekView.setKeyProgressIncrement(20000);
		seekView.setOnSeekChangedListener(seekListener);
		thumb=new TextDrawable(getContext());
		seekView.setProgressMinHeight(ScreenParameter.getFitSize(context, 6));
		seekView.setProgressGravity(2);
		thumb.setBackDrawable(AppVersionUtil.getDrawable(getContext(), R.drawable.ic_liv_nonius));
		thumb.setTextSize(22.0F);
		seekView.setThumb(thumb);
		Drawable background=context.getResources().getDrawable(R.drawable.bg_liv_progress3);
		Drawable front=context.getResources().getDrawable(R.drawable.bg_liv_progress);
		Drawable secondaryProgress=context.getResources().getDrawable(R.drawable.bg_liv_progress2);
		seekView.setProgressDrawable(background, front, secondaryProgress);
		gestureDetector = new GestureDetector(context,
				new SeekTimeShiftGestureListener(this));
		return rootView;
	}

    @Override
    public final void onShown() {
        // Nothing happens while control is null; otherwise the seek bar comes up with a 10 second
        // message 0 when time shift is supported, or the no-source layout with a 2 second one.
        if(control!=null){
        	if(control.supportTs()){
        		seekLayout.setVisibility(View.VISIBLE);
        		noSourceLayout.setVisibility(View.GONE);
        		LogUtil.i(TAG, "DISMISS-->");
        		handler.sendEmptyMessageDelayed(0, 10000);
        		// Any drag left over from an earlier showing is forgotten.
        		draggingPosition = -1;
        		if (control != null) {
        			refreshProgress(true);
        			programNameView.setText(control.getShiftEpg());
        			if(control.isShiftPlaying()){
        				playStatusView.setVisibility(View.GONE);
        			}else{
        				playStatusView.setVisibility(View.VISIBLE);
        				playStatusView.setImageDrawable(
        						AppVersionUtil.getDrawable(context, R.drawable.ic_liv_stop));
        			}
        		}
        		// Focus goes to the bar so D-pad keys reach it.
        		seekView.requestFocus();
        	}else{
        		pauseTimeView.setVisibility(View.GONE);
				playStatusView.setVisibility(View.GONE);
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
    	// Drops every pending message, including the pause ticker and any drag play; the dropped
    	// drag ends, so the next showing refreshes the bar.
    	handler.removeCallbacksAndMessages(null);
    	seeking = false;
    	hideTip();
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
