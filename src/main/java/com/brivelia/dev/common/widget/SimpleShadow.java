/*
 * A RelativeLayout with only two constructors and nothing else of its own.
 */
package com.brivelia.dev.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 带焦点背景的按键容器（子控件用RelativeLayout.LayoutParams定位）
 */
public class SimpleShadow extends RelativeLayout {

    public SimpleShadow(Context context) {
        super(context);
    }

    public SimpleShadow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
