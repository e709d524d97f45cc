package com.brivelia.live.util;

import android.content.Context;

/**
 * 应用版本等信息
 */
public final class AppVersionUtil {

    private AppVersionUtil() {
    }

    /**
     * 版本号 of the installed app; 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
