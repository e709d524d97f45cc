package com.brivelia;

import com.brivelia.live.base.LiveBase;

/**
 * 设备能力: which optional menu entries this build offers.
 */
public final class DeviceCapability {
	/**
	 * 频道管理
	 */
	public static boolean isChannelManagerEnabled = true;
	/**
	 * 问题反馈
	 */
	public static boolean isFeedbackEnabled = true;

	/**
	 * 高性能设备 (LiveBase.isExcellentDevice)
	 */
	public static boolean isExcellent() {
		return LiveBase.isExcellentDevice;
	}
}
