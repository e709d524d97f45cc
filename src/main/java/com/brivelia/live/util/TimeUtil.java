/*
 * Formats a millisecond duration as a clock string by delegating to TimeFormatter.
 */
package com.brivelia.live.util;

import com.brivelia.player.util.TimeFormatter;

/**
 * 时长显示
 */
public final class TimeUtil {

	private TimeUtil() {
	}

	/**
	 * 毫秒 to "HH:mm:ss"
	 */
	public static String formatDuration(int ms) {
		return TimeFormatter.format(ms);
	}
}
