/*
 * A focusable horizontal seek bar drawn from up to four drawables: background, progress, secondary
 * and thumb. Progress is clamped to 0..max, and setProgress reports only real changes to the
 * listener, with fromUser true when D-pad LEFT or RIGHT caused them. onDraw places a bar of
 * mProgressMinHeight pixels according to gravity. It insets both ends by half the thumb width and
 * draws the thumb above the bar at the progress point.
 */
package com.brivelia.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

/**
 * 时移进度条: a bar of at least progressMinHeight at the top, middle or bottom (gravity 0, 1, 2)
 * with a thumb above the played point; LEFT/RIGHT move it by the key increment.
 */
public class SeekView extends View {

	public interface OnSeekChangedListener {
		void onSeekChanged(SeekView view, int progress, boolean fromUser);
	}

	private int mMax = 100;
	private int mProgress;
	private int mKeyProgressIncrement = 1;
	/**
	 * Bar thickness in pixels; the bar is drawn exactly this high.
	 */
	private int mProgressMinHeight = 4;
	/**
	 * 0 puts the bar at the top and 2 at the bottom; any other value centres it.
	 */
	private int mProgressGravity = 1;
	private Drawable mThumb;
	private Drawable mBackground;
	private Drawable mProgressDrawable;
	private Drawable mSecondary;
	private OnSeekChangedListener mListener;

	public SeekView(Context context) {
		this(context, null);
	}

	public SeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}

	public void setMax(int max) {
		// A negative max becomes 0, and progress is pulled down to the new max without notifying
		// the listener.
		mMax = Math.max(0, max);
		if (mProgress > mMax) {
			mProgress = mMax;
		}
		invalidate();
	}

	public void setProgress(int progress) {
		setProgress(progress, false);
	}

	private void setProgress(int progress, boolean fromUser) {
		// Clamping before the equality test means a key press at either end changes nothing and
		// fires no callback.
		progress = Math.max(0, Math.min(mMax, progress));
		if (progress == mProgress) {
			return;
		}
		mProgress = progress;
		invalidate();
		if (mListener != null) {
			mListener.onSeekChanged(this, progress, fromUser);
		}
	}

	public void setKeyProgressIncrement(int increment) {
		// Only the magnitude is stored, so LEFT always lowers progress and RIGHT always raises it.
		mKeyProgressIncrement = Math.abs(increment);
	}

	public void setOnSeekChangedListener(OnSeekChangedListener listener) {
		mListener = listener;
	}

	public void setProgressMinHeight(int px) {
		mProgressMinHeight = px;
		invalidate();
	}

	public void setProgressGravity(int gravity) {
		mProgressGravity = gravity;
		invalidate();
	}

	public void setThumb(Drawable thumb) {
		mThumb = thumb;
		if (thumb != null) {
			// The callback lets a thumb that changes state or animates ask this view to redraw;
			// verifyDrawable below accepts it.
			thumb.setCallback(this);
		}
		invalidate();
	}

	/**
	 * The background spans the bar, the progress runs to the thumb, the secondary from the thumb on
	 * to the end.
	 */
	public void setProgressDrawable(Drawable background, Drawable progress, Drawable secondary) {
		mBackground = background;
		mProgressDrawable = progress;
		mSecondary = secondary;
		invalidate();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Only the thumb is recognised here, because only the thumb gets this view as its
		// callback.
		return who == mThumb || super.verifyDrawable(who);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			setProgress(mProgress - mKeyProgressIncrement, true);
			// The key is consumed even at either end, so a sideways press never moves focus off
			// the bar.
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			setProgress(mProgress + mKeyProgressIncrement, true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int thumbWidth = mThumb != null ? mThumb.getIntrinsicWidth() : 0;
		int thumbHeight = mThumb != null ? mThumb.getIntrinsicHeight() : 0;
		int left = getPaddingLeft() + thumbWidth / 2;
		int right = getWidth() - getPaddingRight() - thumbWidth / 2;
		int top;
		if (mProgressGravity == 0) {
			// Top gravity leaves room for the thumb, which is drawn ending at the bar's top edge.
			top = getPaddingTop() + thumbHeight;
		} else if (mProgressGravity == 2) {
			top = getHeight() - getPaddingBottom() - mProgressMinHeight;
		} else {
			// Centre gravity ignores padding.
			top = (getHeight() - mProgressMinHeight) / 2;
		}
		int bottom = top + mProgressMinHeight;
		// A long multiply keeps width times progress from overflowing int: with left 10, right 210
		// and progress 25 of 100, x = 10 + 200 * 25 / 100 = 60. A max of 0 pins x at the left end.
		int x = left + (mMax > 0 ? (int) ((long) (right - left) * mProgress / mMax) : 0);
		drawBar(canvas, mBackground, left, top, right, bottom);
		// Drawn in order: background, then secondary right of x, then progress left of x.
		drawBar(canvas, mSecondary, x, top, right, bottom);
		drawBar(canvas, mProgressDrawable, left, top, x, bottom);
		if (mThumb != null) {
			// The thumb is centred on x and sits wholly above the bar, its bottom on the bar's
			// top.
			mThumb.setBounds(x - thumbWidth / 2, top - thumbHeight, x - thumbWidth / 2 + thumbWidth, top);
			mThumb.draw(canvas);
		}
	}

	private static void drawBar(Canvas canvas, Drawable d, int left, int top, int right, int bottom) {
		// Skips null drawables and empty spans, such as progress at 0 or at max.
		if (d != null && right > left) {
			d.setBounds(left, top, right, bottom);
			d.draw(canvas);
		}
	}
}
