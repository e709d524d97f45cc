package com.brivelia.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

/**
 * 开关: a rounded track with a knob, on (knob right, bright track) or off. OK/ENTER or a click
 * switches it; LEFT/RIGHT switch it too while it responds to them.
 */
public class ToggleButton extends View {

	public interface OnToggleListener {
		void onToggle(boolean isOn);
	}

	private boolean toggleOn = false;
	private boolean responseLRKey = true;
	private OnToggleListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	/**
	 * Whether LEFT (off) and RIGHT (on) switch it; when not, those keys move the focus.
	 */
	public void setIsResponseLRKey(boolean response) {
		this.responseLRKey = response;
	}

	public void setOnToggleListener(OnToggleListener listener) {
		this.listener = listener;
	}

	public void setToggleOn() {
		toggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		toggleOn = false;
		invalidate();
	}

	public boolean isToggleOn() {
		return toggleOn;
	}

	/**
	 * Switches and tells the listener.
	 */
	public void toggle() {
		toggleOn = !toggleOn;
		invalidate();
		if (listener != null) {
			listener.onToggle(toggleOn);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (responseLRKey && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && toggleOn
				|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && !toggleOn)) {
			toggle();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		float r = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(toggleOn ? 0xFF00C8A0 : 0xFF4A4F57);
		canvas.drawRoundRect(rect, r, r, paint);
		if (isFocused()) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			paint.setColor(0xFFFFFFFF);
			rect.inset(1.5f, 1.5f);
			canvas.drawRoundRect(rect, r, r, paint);
			paint.setStyle(Paint.Style.FILL);
		}
		paint.setColor(0xFFFFFFFF);
		canvas.drawCircle(toggleOn ? w - r : r, r, r - 4, paint);
	}
}
