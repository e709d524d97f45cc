package com.brivelia.player.util;

import java.util.Locale;

/**
 * 时长格式化
 */
public final class TimeFormatter {

	private TimeFormatter() {
	}

	/**
	 * 毫秒 to "HH:mm:ss", e.g. 3723000 gives "01:02:03"; a negative time counts as 0.
	 */
	public static String format(long ms) {
		long seconds = Math.max(0, ms) / 1000;
		return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
