package com.brivelia.live.log;

import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.util.StubAndroidVuid;

/**
 * 设备标识 for the log header: the box's Android id.
 */
final class CustomIdProvider {

	private CustomIdProvider() {
	}

	static String getCustomId() {
		return StubAndroidVuid.getAndroidID(ComponentContext.getContext());
	}
}
