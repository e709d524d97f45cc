/*
 * Delegates to SoManagerUtil.getServerTime, which reads TimeManager's corrected clock, so the two
 * calls give the same time.
 */
package com.brivelia.dev.common.time;

import android.content.Context;

import com.brivelia.SoManager.SoManagerUtil;

/**
 * 服务器时间
 */
public final class TimeUtil {

    /**
     * 校正后的当前时间（毫秒），同SoManagerUtil.getServerTime
     */
    public static long getCurrentTime(Context context) {
        return SoManagerUtil.getServerTime();
    }
}
