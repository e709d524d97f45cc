/*
 * Wraps the live service's HTTP endpoints and the corrected clock behind static calls. Each
 * network method builds a URL under one base path, fetches it with HttpClient on the calling
 * thread and flattens the JSON object reply into a Bundle of strings through toBundle, so a failed
 * request or a non-JSON reply becomes null. Callers then read fields by key, and updatePcChannel
 * treats a "code" of "1" as success. LocationCallback lets a location lookup notify its caller,
 * routing onLocationReady to onLoaded unless a subclass overrides it.
 */
package com.brivelia.SoManager;

import android.os.Bundle;
import android.text.TextUtils;

import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.TimeManager;
import com.brivelia.net.HttpClient;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * 直播服务：服务器时间、地理位置、天气、电脑端频道收藏
 */
public final class SoManagerUtil {

    private static final String TAG = "SoManagerUtil";
    private static final String API = "http://live.primary-site.example/api/";
    /**
     * 电脑端传源（WiFi自建频道）访问本机的端口
     */
    private static final int VST_PORT = 8899;

    /**
     * 地理位置取到后的通知，onLocationReady同onLoaded
     */
    public abstract static class LocationCallback {
        public abstract void onLoaded();

        /**
         * Subclasses may override this, but by default it just forwards to onLoaded, so
         * implementing onLoaded alone is enough.
         */
        public void onLocationReady() {
            onLoaded();
        }
    }

    /**
     * 校正后的当前时间（毫秒）
     */
    public static long getServerTime() {
        return TimeManager.getInstance().getCurrentTime();
    }

    /**
     * 按本机IP查到的地理位置（country、region、city、area、isp、ip），失败返回null；需在后台线程调用
     */
    public static Bundle getLocationInfo() {
        return toBundle(HttpClient.getInstance().getString(API + "location", null));
    }

    /**
     * 城市的天气（weather、temp、temp1、temp2、district、ptime；pmMsg不为空时另有pm_aqi、pm_quality），失败返回null；需在后台线程调用
     */
    public static Bundle getWeatherAPI(String cityCode, String pmMsg) {
        // A null cityCode is sent as an empty value rather than failing; see encode.
        String url = API + "weather?cityid=" + encode(cityCode);
        // The pm parameter is added only when pmMsg has text, so an empty or null pmMsg leaves it
        // out of the URL.
        if (!TextUtils.isEmpty(pmMsg)) {
            url += "&pm=" + encode(pmMsg);
        }
        return toBundle(HttpClient.getInstance().getString(url, null));
    }

    /**
     * 是否显示"应用推荐"分类：它要打开盒子厂商的应用市场，本应用不带，所以不显示
     */
    public static boolean isTopAppList() {
        return false;
    }

    public static int getVstPort() {
        return VST_PORT;
    }

    /**
     * 在服务端收藏或取消收藏电脑端频道，成功返回true；需在后台线程调用
     */
    public static boolean updatePcChannel(boolean favorite, String channelId) {
        String result = HttpClient.getInstance().getString(API + "pc_channel/favorite?channel_id="
                + encode(channelId) + "&favorite=" + (favorite ? 1 : 0), null);
        Bundle bundle = toBundle(result);
        // A missing reply, bad JSON or any code other than "1" counts as failure; toBundle stores
        // values as strings, so a numeric 1 in the JSON also matches.
        return bundle != null && "1".equals(bundle.getString("code"));
    }

    private static String encode(String value) {
        try {
            // UTF-8 is a charset Java must support, so the catch only satisfies the checked
            // exception; null becomes an empty string first.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * JSON对象的各项按字符串放进Bundle，不是JSON时返回null
     */
    private static Bundle toBundle(String json) {
        // Null or empty replies from a failed request end here without logging.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            Bundle bundle = new Bundle();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns numbers, booleans and nested objects into their string form, so
                // every value read back from the Bundle is a String.
                bundle.putString(key, obj.optString(key));
            }
            return bundle;
        } catch (Exception e) {
            LogUtil.e(TAG, "bad json: " + e);
            return null;
        }
    }
}
