package com.brivelia.live.base;

/**
 * 直播全局开关
 */
public final class LiveBase {
    /**
     * 高性能设备: loads the full category file; the channel panel then offers no programme column.
     */
    public static boolean isExcellentDevice = false;
    /**
     * Selected type and date rows are highlighted.
     */
    public static boolean highlightSelection = true;

    private LiveBase() {
    }
}
