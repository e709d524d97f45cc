/*
 * Builds a titleless dialog in code that asks whether to replace the existing custom channels with
 * shared ones. Its two buttons both dismiss it and report the choice to an optional CallBack.
 * Padding and text sizes are scaled from design values through ScreenParameter. A press with no
 * callback set only closes the dialog.
 */
package com.brivelia.live.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivelia.dev.common.util.ScreenParameter;

/**
 * 已有自建频道时的选择: keep the present custom channels beside the shared ones, or replace them.
 */
public class ChooseCustomDialog extends Dialog {
    private CallBack callBack;

    public interface CallBack {
        /**
         * @param confirm true to replace the present custom channels, false to keep them
         */
        void onclick(boolean confirm);
    }

    public ChooseCustomDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView, which runs at the end of the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // One padding value, scaled from 30 design units, is used on all four sides.
        int padding = ScreenParameter.getFitWidth(context, 30);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        // ARGB colour: alpha F0 makes it a nearly opaque dark blue-grey.
        root.setBackgroundColor(0xF0202A3A);
        TextView message = new TextView(context);
        message.setText("您已有自建频道，是否替换为分享的频道？");
        message.setTextColor(Color.WHITE);
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenParameter.getFitSize(context, 28));
        root.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        // The keep button is added first so it sits on the left and reports false; the replace
        // button reports true.
        buttons.addView(button(context, "保留原有", false));
        buttons.addView(button(context, "直接替换", true));
        root.addView(buttons);
        setContentView(root);
    }

    private Button button(Context context, String text, final boolean confirm) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenParameter.getFitSize(context, 26));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback runs, so the dialog is closed whatever the
                // callback then does.
                dismiss();
                if (callBack != null) {
                    callBack.onclick(confirm);
                }
            }
        });
        return button;
    }

    /**
     * Buttons read this field at click time, so it can be set or replaced after construction.
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
}
