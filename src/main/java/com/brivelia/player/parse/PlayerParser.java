package com.brivelia.player.parse;

import android.os.Bundle;
import android.text.TextUtils;

import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.db.ChannelDao;
import com.brivelia.live.db.LiveChannel;
import com.brivelia.net.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 直播服务接口: channel catalogue, programme lists and the service's settings. The network calls
 * block; call them off the main thread.
 */
public final class PlayerParser {
	private static final String TAG = "PlayerParser";
	static final String HOST = "http://live.primary-site.example/api/live/";
	private static final String QR_URL = "http://live.primary-site.example/";
	/**
	 * 服务端配置, from the last catalogue answer
	 */
	private static JSONObject sConfig;
	/**
	 * 服务开关: on while the player runs (ToggleTask); the player's own fetches are skipped while off
	 */
	private static volatile boolean sEnabled = true;

	private PlayerParser() {
	}

	/**
	 * 频道数据: {"config":{...},"types":[...],"channels":[...]}; null on failure.
	 */
	public static String getLiveData() {
		try {
			String json = HttpClient.getInstance().getString(HOST + "channels", null);
			if (json != null) {
				sConfig = new JSONObject(json).optJSONObject("config");
			}
			return json;
		} catch (Exception e) {
			LogUtil.e(TAG, "getLiveData " + e);
			return null;
		}
	}

	/**
	 * 某频道某天(yyyyMMdd)的节目单 JSON; null on failure.
	 */
	public static String getEpg(String channelId, String date) {
		try {
			return HttpClient.getInstance().getString(HOST + "epg?channel=" + channelId + "&date=" + date, null);
		} catch (Exception e) {
			LogUtil.e(TAG, "getEpg " + e);
			return null;
		}
	}

	/**
	 * 收藏或取消收藏本地频道; true when the service took it.
	 */
	public static boolean updateFavorite(boolean favorite, String channelId) {
		try {
			String json = HttpClient.getInstance().getString(HOST + "favorite?channel_id="
					+ URLEncoder.encode(channelId, "UTF-8") + "&favorite=" + (favorite ? 1 : 0), null);
			return json != null && new JSONObject(json).optInt("code") == 1;
		} catch (Exception e) {
			LogUtil.e(TAG, "updateFavorite " + e);
			return false;
		}
	}

	/**
	 * 分享码: the code when the service knows it (it names channels), else null.
	 */
	public static String parseShareCode(String code) {
		JSONObject answer = getCustomChannels(code);
		return answer != null ? answer.optString("number", code) : null;
	}

	/**
	 * 添加自建频道: saves the channels a share code or group number names in live.db, after the
	 * saved ones or, with force, in their place; true when the service knew the number.
	 */
	public static boolean addCustomChannel(String number, boolean force) {
		JSONObject answer = getCustomChannels(number);
		JSONArray array = answer != null ? answer.optJSONArray("channels") : null;
		if (array == null || array.length() == 0) {
			return false;
		}
		ArrayList<LiveChannel> channels = new ArrayList<LiveChannel>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			LiveChannel channel = new LiveChannel();
			channel.id = item.optString("id");
			channel.name = item.optString("name");
			channel.customUrl = item.optString("url");
			channels.add(channel);
		}
		new ChannelDao(ComponentContext.getContext()).saveCustomChannels(channels, force);
		LogUtil.i(TAG, "addCustomChannel " + number + " force=" + force + " -> " + channels.size());
		return true;
	}

	/**
	 * The service's answer for a share code or group number with code 1; null otherwise.
	 */
	private static JSONObject getCustomChannels(String number) {
		if (TextUtils.isEmpty(number)) {
			return null;
		}
		try {
			String json = HttpClient.getInstance().getString(HOST + "custom?number="
					+ URLEncoder.encode(number, "UTF-8"), null);
			JSONObject answer = json != null ? new JSONObject(json) : null;
			return answer != null && answer.optInt("code") == 1 ? answer : null;
		} catch (Exception e) {
			LogUtil.e(TAG, "getCustomChannels " + e);
			return null;
		}
	}

	/**
	 * 软解插件信息 of a plug-in version: {"url":..., "md5":...}; null on failure.
	 */
	public static String getPluginInfo(String version) {
		try {
			return HttpClient.getInstance().getString(HOST + "plugin?name=ijk&version="
					+ URLEncoder.encode(version, "UTF-8"), null);
		} catch (Exception e) {
			LogUtil.e(TAG, "getPluginInfo " + e);
			return null;
		}
	}

	/**
	 * 问题反馈类型; null until the service has sent them.
	 */
	public static ArrayList<String> getFeedbackTypes() {
		JSONArray array = sConfig != null ? sConfig.optJSONArray("feedback") : null;
		if (array == null) {
			return null;
		}
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.optString(i));
		}
		return list;
	}

	/**
	 * QQ群二维码的内容: the join address of the app's group from the service; the service's own
	 * address when it does not answer, so the panel always has a code to show.
	 */
	public static String getQrUrl() {
		try {
			String json = HttpClient.getInstance().getString(HOST + "qrcode?package="
					+ ComponentContext.getContext().getPackageName(), null);
			String url = json != null ? new JSONObject(json).optString("url") : null;
			if (!TextUtils.isEmpty(url)) {
				return url;
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "getQrUrl " + e);
		}
		return QR_URL;
	}

	public static void enable() {
		sEnabled = true;
	}

	public static void disable() {
		sEnabled = false;
	}

	/**
	 * 频道广告 JSON ({"banFragment":[...]}) from the channel's ads address; null on failure or while
	 * the service is off.
	 */
	public static String getAds(String url) {
		if (!sEnabled) {
			return null;
		}
		try {
			return HttpClient.getInstance().getString(url, null);
		} catch (Exception e) {
			LogUtil.e(TAG, "getAds " + e);
			return null;
		}
	}

	/**
	 * 分类显示名称: type name → title, from the service's settings; null until they have come.
	 */
	public static Map<String, String> loadTitleMap() {
		JSONObject titles = sConfig != null ? sConfig.optJSONObject("titles") : null;
		if (titles == null) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = titles.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, titles.optString(key));
		}
		return map;
	}

	/**
	 * 自建频道群二维码: "url" to encode and "hint" to show, from the service's settings; null
	 * when it has sent none.
	 */
	public static Bundle getGroupCodeInfo() {
		JSONObject group = sConfig != null ? sConfig.optJSONObject("group_code") : null;
		if (group == null) {
			return null;
		}
		Bundle bundle = new Bundle();
		bundle.putString("url", group.optString("url"));
		bundle.putString("hint", group.optString("hint"));
		return bundle;
	}
}
