package com.brivelia.dev.common.update;

import android.content.Context;

import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.Utils;

/**
 * 检查更新, run in the background. The runnable set with setRunnable runs when this version is the
 * newest. No newer version is published to this build, so every check ends there.
 */
public class UpgradeTask implements Runnable {
	private static final String TAG = "UpgradeTask";
	private final Context mContext;
	private Runnable mRunnable;

	public UpgradeTask(Context context) {
		mContext = context;
	}

	/**
	 * 已是最新版本时执行
	 */
	public void setRunnable(Runnable runnable) {
		mRunnable = runnable;
	}

	@Override
	public void run() {
		LogUtil.i(TAG, "check upgrade, version " + Utils.getVersionCode(mContext));
		if (mRunnable != null) {
			mRunnable.run();
		}
	}
}
