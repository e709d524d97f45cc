package com.brivelia.live.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 应用资源工具
 */
public final class AppVersionUtil {

	private AppVersionUtil() {
	}

	/**
	 * 图片资源
	 */
	public static Drawable getDrawable(Context context, int resId) {
		return context.getResources().getDrawable(resId, context.getTheme());
	}
}
