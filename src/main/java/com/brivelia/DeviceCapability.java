package com.brivelia;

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
}
