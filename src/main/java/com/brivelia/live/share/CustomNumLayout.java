package com.brivelia.live.share;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivelia.dev.common.util.ScreenParameter;

/**
 * 编号输入框: a row of LENGTH digit boxes filled from the keypad. The number is complete when
 * every box holds a digit.
 */
public class CustomNumLayout extends LinearLayout {
    public static final int LENGTH = 6;
    private final StringBuilder number = new StringBuilder();
    private final TextView[] cells = new TextView[LENGTH];

    public CustomNumLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setFocusable(true);
        int size = ScreenParameter.getFitWidth(context, 56);
        int margin = ScreenParameter.getFitWidth(context, 6);
        for (int i = 0; i < LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.WHITE);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenParameter.getFitSize(context, 32));
            cell.setBackgroundColor(0x33FFFFFF);
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = margin;
            params.rightMargin = margin;
            addView(cell, params);
            cells[i] = cell;
        }
    }

    /**
     * Adds a digit; true when the number is then complete. A full number takes no more digits.
     */
    public boolean append(String digit) {
        if (number.length() >= LENGTH || digit == null || digit.length() != 1
                || !Character.isDigit(digit.charAt(0))) {
            return false;
        }
        number.append(digit);
        show();
        return number.length() == LENGTH;
    }

    public void deleteLast() {
        if (number.length() > 0) {
            number.deleteCharAt(number.length() - 1);
            show();
        }
    }

    public void clear() {
        number.setLength(0);
        show();
    }

    /**
     * Back to an empty field, as when the keypad is opened.
     */
    public void reset() {
        clear();
    }

    public String getNumber() {
        return number.toString();
    }

    /**
     * The remote's digit keys type into the field while it has the input focus; DEL takes the
     * last digit back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            append(String.valueOf(keyCode - KeyEvent.KEYCODE_0));
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteLast();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void requestInputFocus() {
        setFocusable(true);
        requestFocus();
    }

    private void show() {
        for (int i = 0; i < LENGTH; i++) {
            cells[i].setText(i < number.length() ? String.valueOf(number.charAt(i)) : "");
        }
    }
}
