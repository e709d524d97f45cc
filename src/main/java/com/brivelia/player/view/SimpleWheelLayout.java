package com.brivelia.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 滚轮布局: a vertical column of rows that keeps the selected row in its middle; rows further from
 * it fade. UP/DOWN move the selection (the ends wrap round) and report it to the listener.
 */
public class SimpleWheelLayout extends LinearLayout {

	public interface OnWheelSelectListener {
		void onWheelSelected(int position);
	}

	private OnWheelSelectListener listener;
	private int selection = -1;

	public SimpleWheelLayout(Context context) {
		this(context, null);
	}

	public SimpleWheelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnWheelSelectListener(OnWheelSelectListener listener) {
		this.listener = listener;
	}

	public int getSelection() {
		return selection;
	}

	/**
	 * Selects a row, centres it and tells the listener, even when the row was selected already.
	 */
	public void setSelection(int position) {
		if (position < 0 || position >= getChildCount()) {
			return;
		}
		selection = position;
		centerSelection();
		if (listener != null) {
			listener.onWheelSelected(position);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int count = getChildCount();
		if (count > 0) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				setSelection((selection + 1) % count);
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				setSelection((selection - 1 + count) % count);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		centerSelection();
	}

	private void centerSelection() {
		if (selection < 0 || selection >= getChildCount() || getHeight() == 0) {
			return;
		}
		View selected = getChildAt(selection);
		float offset = getHeight() / 2f - (selected.getTop() + selected.getHeight() / 2f);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setTranslationY(offset);
			child.setAlpha(Math.max(0.25f, 1f - 0.25f * Math.abs(i - selection)));
		}
	}
}
