/*
 * Scales sizes from a 1280x720 design to the device's display metrics. Width and height scale
 * separately, while getFitSize uses the smaller of the two ratios so shapes keep their
 * proportions.
 */
package com.brivelia.dev.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕适配：界面按1280x720设计，尺寸按实际屏幕等比换算
 */
public final class ScreenParameter {

    private static final int DESIGN_WIDTH = 1280;
    private static final int DESIGN_HEIGHT = 720;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 横向尺寸，按屏宽/1280换算
     */
    public static int getFitWidth(Context context, int width) {
        // Example: on a screen 1920 pixels wide, 100 becomes round(100 x 1920 / 1280) = 150.
        return Math.round(width * (float) getScreenWidth(context) / DESIGN_WIDTH);
    }

    /**
     * 纵向尺寸，按屏高/720换算
     */
    public static int getFitHeight(Context context, int height) {
        return Math.round(height * (float) getScreenHeight(context) / DESIGN_HEIGHT);
    }

    /**
     * 不变形的尺寸（字号、正方形），按宽高两个比例中较小的换算
     */
    public static int getFitSize(Context context, int size) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example: 1920x1200 gives ratios 1.5 and about 1.67, so 1.5 is used and a size of 40
        // becomes 60.
        float scale = Math.min((float) dm.widthPixels / DESIGN_WIDTH, (float) dm.heightPixels / DESIGN_HEIGHT);
        return Math.round(size * scale);
    }
}
