/*
 * Static helpers that turn source identifiers into display values for the player view.
 * getPlatformIcon maps a platform key to a bundled drawable through a chain of exact string
 * comparisons and returns null for anything unmatched. getSourceTitle builds a 1-based source
 * label from an index and an optional array of source names. The two methods share no state and
 * can be called in any order.
 */
package com.brivelia.player.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brivelia.dev.common.util.Utils;
import com.xw.app.main.R;

public final class PlatformIcons {
    /**
     * Each test calls equals on the literal, so a null platform matches nothing and falls through
     * to the null return instead of throwing. Keys must match exactly, including case: "QIYI"
     * returns null.
     */
    public static Drawable getPlatformIcon(Context c, String platform) {
        if ("163".equals(platform)) {
            return Utils.getLocalDrawable(c, R.drawable.ic_platform_163);
        }
        if ("56w".equals(platform)) {
            return Utils.getLocalDrawable(c, R.drawable.ic_platform_56);
        }
        if ("cntv".equals(platform)) {
            return Utils.getLocalDrawable(c, R.drawable.ic_platform_cntv);
        }
        if ("funshion".equals(platform)) {
            return Utils.getLocalDrawable(c, R.drawable.ic_platform_funshion);
        }
        if ("qiyi".equals(platform)) {
            return Utils.getLocalDrawable(c, R.drawable.ic_platform_iqiyi);
        }
        if ("letv".equals(platform)) {
            return Utils.getLocalDrawable(c, R.drawable.ic_platform_letv);
        }
        if ("pps".equals(platform)) {
            return Utils.getLocalDrawable(c, R.drawable.ic_platform_pps);
        }
        if ("pptv".equals(platform)) {
            return Utils.getLocalDrawable(c, R.drawable.ic_platform_pptv);
        }
        if ("qqlive".equals(platform)) {
            return Utils.getLocalDrawable(c, R.drawable.ic_platform_tencent);
        }
        if ("sina".equals(platform)) {
            return Utils.getLocalDrawable(c, R.drawable.ic_platform_sina);
        }
        if ("sohu".equals(platform)) {
            return Utils.getLocalDrawable(c, R.drawable.ic_platform_sohu);
        }
        if ("tudou".equals(platform)) {
            return Utils.getLocalDrawable(c, R.drawable.ic_platform_tudou);
        }
        if ("youku".equals(platform)) {
            return Utils.getLocalDrawable(c, R.drawable.ic_platform_youku);
        }
        if ("tv189".equals(platform)) {
            return Utils.getLocalDrawable(c, R.drawable.ic_platform_tv189);
        }
        if ("xunlei".equals(platform)) {
            return Utils.getLocalDrawable(c, R.drawable.ic_platform_xunlei);
        }
        if ("baofeng".equals(platform)) {
            return Utils.getLocalDrawable(c, R.drawable.ic_platform_baofeng);
        }
        // Two keys share the same icon.
        if ("imgo".equals(platform) || "imgotv".equals(platform)) {
            return Utils.getLocalDrawable(c, R.drawable.ic_platform_imgo);
        }
        if ("wasu".equals(platform)) {
            return Utils.getLocalDrawable(c, R.drawable.ic_platform_wasu);
        }
        if ("bilibili".equals(platform)) {
            return Utils.getLocalDrawable(c, R.drawable.ic_platform_bilibili);
        }

        if ("acfun".equals(platform)) {
            return Utils.getLocalDrawable(c, R.drawable.ic_platform_acfun);
        }

        if ("baidu".equals(platform)) {
            return Utils.getLocalDrawable(c, R.drawable.ic_platform_baidu);
        }
        // Callers receive null for unknown or null platforms and must handle it.
        return null;
    }

    /**
     * Labels are the prefix "源" followed by source + 1; the part after a single $ is appended in
     * brackets.
     */
    public static String getSourceTitle(String[] sourceNames, int source) {
        // Negative indexes give null, while an index past the end of the array, or a null array,
        // still gets the plain label.
        if (source < 0)
            return null;
        if (sourceNames != null && sourceNames.length > source) {
            String sourceTitle = sourceNames[source];
            if (sourceTitle.contains("$")) {
                String[] split = sourceTitle.split("\\$");
                // String.split drops trailing empty strings. So at index 0, "a$HD" gives "源1(HD)"
                // and "$HD" also gives "源1(HD)". "a$" splits into one part and gives plain "源1",
                // and "a$b$c" splits into three parts and falls back to the plain label too.
                if (split.length == 2) {
                    return "源" + (source + 1) + "(" + split[1] + ")";
                }
            }
        }
        return "源" + (source + 1);
    }
}
