package com.brivelia.player.parse;

import com.brivelia.dev.common.prefs.PreferenceUtil;

/**
 * 服务参数: the log host and the device details that go with an uploaded log, and the custom
 * channels the parser keeps.
 */
public final class DrmParser {
	static final String LOG_HOST = "http://log.primary-site.example";

	private DrmParser() {
	}

	/**
	 * 日志上传地址, without the path.
	 */
	public static String getLogHost() {
		return LOG_HOST;
	}

	/**
	 * 软解库版本, as the soft-decoder plug-in saved it; empty before the plug-in is installed.
	 */
	public static String getSoInfo() {
		return PreferenceUtil.getString("ijk_player_version", "");
	}

	/**
	 * 附加信息 for the log header; none in this build.
	 */
	public static String getExtra() {
		return null;
	}

	/**
	 * 清除自建: forgets the custom channels the parser keeps. It keeps none yet; the menu also
	 * clears the saved ones through LiveControllerManager.clearCustomChannel.
	 */
	public static void clearCustom() {
	}
}
