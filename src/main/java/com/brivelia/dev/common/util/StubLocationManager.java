/*
 * Serves location fields by key from the SettingsPrefs store, filling that store from the live
 * service in the background the first time a key is empty. Each getter goes through
 * getLocationForKey, which returns the stored value at once, empty on a first call, and then
 * starts a fetch. The fetch writes every field of the reply, so one successful lookup fills all
 * keys. A LocationCallback, passed only through getProvince, hears when the value is available,
 * either at once or after the fetch.
 */
package com.brivelia.dev.common.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.prefs.SettingsPrefs;

/**
 * 地理位置
 */
public class StubLocationManager {

    public static final String KEY_COUNTRY = "country";
    public static final String KEY_COUNTRY_ID = "country_id";
    public static final String KEY_CITY = "city";
    public static final String KEY_CITY_ID = "city_id";
    public static final String KEY_ISP = "isp";
    public static final String KEY_ISP_ID = "isp_id";
    public static final String KEY_IP = "ip";
    public static final String KEY_REGION = "region";
    public static final String KEY_AREA_ID = "area_id";
    public static final String KEY_REGION_ID = "region_id";
    public static final String KEY_AREA = "area";

    /**
     * Holds the value last read or fetched for whichever key was asked most recently; all keys
     * share it.
     */
    public static String mInfo;

    public static String getCountry(Context context) {
        return getLocationForKey(context, KEY_COUNTRY, null);
    }

    public static String getCountryID(Context context) {
        return getLocationForKey(context, KEY_COUNTRY_ID, null);
    }

    public static String getLocationInfo(Context context) {
        // Joins country, province and city with '|'; a missing country or city prints as "null",
        // while the province falls back to 北京.
        return String.format("%s|%s|%s", getCountry(context), getProvince(context), getCity(context));
    }

    public static String getCity(Context context) {
        return getLocationForKey(context, KEY_CITY, null);
    }

    public static String getCityId(Context context) {
        return getLocationForKey(context, KEY_CITY_ID, null);
    }

    public static String getArea(Context context) {
        return getLocationForKey(context, KEY_AREA, null);
    }

    public static String getAreaId(Context context) {
        return getLocationForKey(context, KEY_AREA_ID, null);
    }

    public static String getProvince(Context context) {
        return getProvince(context, null);
    }

    public static String getProvince(Context context, SoManagerUtil.LocationCallback callback) {
        String result = getLocationForKey(context, KEY_REGION, callback);
        // The default applies only to the returned value and is not stored, so the next call still
        // tries to fetch.
        return TextUtils.isEmpty(result)?"北京":result;
    }

    public static String getProvinceId(Context context) {
        return getLocationForKey(context, KEY_REGION_ID, null);
    }

    public static String getIsp(Context context) {
        return getLocationForKey(context, KEY_ISP, null);
    }

    public static String getIspId(Context context) {
        return getLocationForKey(context, KEY_ISP_ID, null);
    }

    public static String getIP(Context context) {
        return getLocationForKey(context, KEY_IP, null);
    }

    private synchronized static String getLocationForKey(final Context context, final String key, final SoManagerUtil.LocationCallback callback) {
        // another key's task may set mInfo meanwhile, so the value read here is returned
        final String info = mInfo = SettingsPrefs.getString(key);
        // Each call that finds the value empty starts its own fetch, so repeated calls before the
        // first reply send repeated requests.
        if (TextUtils.isEmpty(info)) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = SoManagerUtil.getLocationInfo();
                    Log.d("zip","Bundle="+bundle);
                    // A reply without the requested key is dropped entirely: nothing is stored and
                    // the callback is not called.
                    if (null != bundle && bundle.containsKey(key)) {
                        mInfo = bundle.getString(key);
                        // Copies every field, not only the requested key, so later getters for
                        // other keys find values without another fetch.
                        for (String tmp : bundle.keySet()) {
                            SettingsPrefs.putString(tmp, bundle.getString(tmp));
                        }
                        // Here the callback runs on the background thread, but in the stored-value
                        // case below it runs on the caller's thread.
                        if (null != callback && !TextUtils.isEmpty(bundle.getString(key))) {
                            callback.onLocationReady();
                        }
                    }
                }
            });
        } else {
            if (null != callback) {
                callback.onLocationReady();
            }
        }
        // On the fetch path this is the value read before the request, not the fetched one.
        return info;
    }
}
