/*
 * Shows a fixed-size help dialog with the device's IP address and the port reported by
 * SoManagerUtil, written as an http address with the address part in bold.
 */
package com.brivelia.player.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Window;
import android.widget.TextView;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.live.util.AppVersionUtil;
import com.xw.app.main.R;

public final class SelfBuildHelpDialog extends Dialog {
    public SelfBuildHelpDialog(@NonNull Context context) {
        super(context, R.style.wifi_build_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_self_build_help);
        TextView ipView = findViewById(R.id.self_b_h_2);
        SpannableString spannableString = new SpannableString("电脑端输入IP地址: http://" + AppVersionUtil.getIpAddress() + ":" + SoManagerUtil.getVstPort());
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 11, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ipView.setText(spannableString);

    }

    @Override
    public void show() {
        super.show();
        // Sized after super.show(), as in HideChannelDialog, with 750 and 354 passed through
        // getFitWidth.
        getWindow().setLayout(ScreenParameter.getFitWidth(getContext(), 750), ScreenParameter.getFitWidth(getContext(), 354));
    }
}
