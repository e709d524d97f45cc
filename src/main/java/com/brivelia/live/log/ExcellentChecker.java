package com.brivelia.live.log;

import android.content.Context;

/**
 * 优选设备: a device marked for detailed logs gets a timestamp on every captured line. No device
 * is marked in this build.
 */
final class ExcellentChecker {

	private ExcellentChecker() {
	}

	static boolean isExcellent(Context context) {
		return false;
	}
}
