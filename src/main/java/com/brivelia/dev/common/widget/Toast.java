/*
 * Wraps a platform Toast whose view is replaced by a white, screen-scaled TextView on a drawable
 * background, centred on screen; makeText builds it and show displays it.
 */
package com.brivelia.dev.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.brivelia.dev.common.util.ScreenParameter;
import com.xw.app.main.R;

/**
 * 应用自己的提示：屏幕中央的深色圆角框，字号按屏幕换算
 */
public class Toast {

    public static final int LENGTH_SHORT = android.widget.Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = android.widget.Toast.LENGTH_LONG;

    private final android.widget.Toast mToast;

    private Toast(android.widget.Toast toast) {
        mToast = toast;
    }

    public static Toast makeText(Context context, CharSequence text) {
        return makeText(context, text, LENGTH_SHORT);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        // The application context builds both the toast and its view, so neither keeps the
        // caller's context.
        Context app = context.getApplicationContext();
        android.widget.Toast toast = android.widget.Toast.makeText(app, text, duration);
        TextView view = new TextView(app);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        // Sizes are raw pixels from getFitSize; if it returns 20 for the padding, the text gets 40
        // left and right and 20 top and bottom.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenParameter.getFitSize(app, 26));
        int padding = ScreenParameter.getFitSize(app, 20);
        view.setPadding(padding * 2, padding, padding * 2, padding);
        view.setBackgroundResource(R.drawable.bg_toast_common);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return new Toast(toast);
    }

    public void show() {
        mToast.show();
    }
}
