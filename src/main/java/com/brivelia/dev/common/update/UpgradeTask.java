package com.brivelia.dev.common.update;

import android.content.Context;

import com.brivelia.dev.common.http.ThreadHelper;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.dev.common.widget.Toast;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 检查更新, run in the background: asks the service for the newest version of this app and
 * compares its version code with this one's. The runnable set with setRunnable runs when this
 * version is the newest; a newer version or a failed check is shown as a toast.
 */
public class UpgradeTask implements Runnable {
	private static final String TAG = "UpgradeTask";
	private static final String UPGRADE_URL = "http://live.primary-site.example/api/app/upgrade";
	public static final String NEWEST = "已是最新版本!";
	private final Context mContext;
	private Runnable mRunnable;
	private volatile String mResult;

	public UpgradeTask(Context context) {
		mContext = context;
	}

	/**
	 * 已是最新版本时执行
	 */
	public void setRunnable(Runnable runnable) {
		mRunnable = runnable;
	}

	/**
	 * 检查结果: NEWEST, "发现新版本V…" or "检查更新失败"; null until the check has run.
	 */
	public String getResult() {
		return mResult;
	}

	@Override
	public void run() {
		int versionCode = Utils.getVersionCode(mContext);
		LogUtil.i(TAG, "check upgrade, version " + versionCode);
		JSONObject newest = null;
		try {
			String json = com.brivelia.net.HttpClient.getInstance().getString(UPGRADE_URL + "?package="
					+ mContext.getPackageName() + "&versionCode=" + versionCode + "&versionName="
					+ URLEncoder.encode(Utils.getVersionName(mContext), "UTF-8") + "&channel="
					+ Utils.getUmengChannel(mContext), null);
			newest = json == null ? null : new JSONObject(json);
		} catch (Exception e) {
			LogUtil.e(TAG, "check upgrade " + e);
		}
		if (newest == null || newest.optInt("code") != 1) {
			report("检查更新失败");
			return;
		}
		LogUtil.i(TAG, "newest version " + newest.optInt("versionCode") + " " + newest.optString("versionName"));
		if (newest.optInt("versionCode") > versionCode) {
			report("发现新版本V" + newest.optString("versionName") + "：" + newest.optString("desc"));
			return;
		}
		mResult = NEWEST;
		if (mRunnable != null) {
			mRunnable.run();
		}
	}

	private void report(final String result) {
		mResult = result;
		ThreadHelper.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, result).show();
			}
		});
	}
}
