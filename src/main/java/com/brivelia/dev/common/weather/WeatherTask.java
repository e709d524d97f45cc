/*
 * Periodic background job that picks a city code and broadcasts weather data for it. run does
 * nothing on a mobile network; otherwise it takes the code from arguments merged by addBundle,
 * then from saved preferences, then from an IP-based city name looked up in WeatherDatabase, and
 * last from the default code. The chosen code is saved under "city_code" so later runs skip the
 * lookup. SoManagerUtil.getWeatherAPI builds the weather Bundle, and a non-null result is sent as
 * a broadcast.
 */
package com.brivelia.dev.common.weather;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.bgtask.BackgroundTask;
import com.brivelia.dev.common.preference.PreferencesUtil;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.net.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherTask implements BackgroundTask {

    public static final String GET_PM_MSG = "get_pm_msg";
    public static final String CITY_ID = "cityid";
    /**
     * Used when no code is passed, saved or found in the database.
     */
    public static final String CITY_CODE_DEFAULT = "101010100";
    private Context mContext;
    /**
     * Arguments accumulate across calls to addBundle and are never cleared, so they apply to every
     * later run.
     */
    private Bundle mArgs = new Bundle();
    private WeatherDatabase mWeatherDatabase;

    public static final String WEATHER = "weather";
    public static final String TEMP = "temp";
    public static final String TEMP1 = "temp1";
    public static final String TEMP2 = "temp2";
    public static final String IMG1 = "img1";
    public static final String IMG2 = "img2";
    public static final String PTIME = "ptime";
    public static final String DISTRICT = "district";
    public static final String HUMIDITY = "humidity";
    public static final String DIRECT = "direct";

    public static final String PM = "pm_pm25";
    public static final String PM_AQI = "pm_aqi";
    public static final String PM_QUALITY = "pm_quality";
    public static final String PM_TXT = "pm_text";
    public static final String PM_COLOR = "pm_color";
    public static final String PM_MSG = "pm_tips";
    public static final String BACKGROUND = "background";
    private static final String IP_API_URL = "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json&ip=";

    public WeatherTask(Context context) {
        // The application context is kept so the task holds no reference to a shorter-lived
        // context.
        mContext = context.getApplicationContext();
    }

    @Override
    public int getPeriodTime() {
        // 3 h × 60 min × 60 s × 1000 ms = 10,800,000 ms between runs.
        return 3 * 60 * 60 * 1000;
    }

    @Override
    public void run() {
        // Returns before any lookup, save or broadcast when Utils.isMobileNet reports a mobile
        // connection.
        if (Utils.isMobileNet(mContext)) {
            return;
        }
        try {
            String cityCode = mArgs.getString(CITY_ID, PreferencesUtil.getPrefs(mContext).getString("city_code", null));
            if (TextUtils.isEmpty(cityCode)) {
                // The database is opened only when a lookup is needed; the finally block closes
                // it.
                mWeatherDatabase = new WeatherDatabase(mContext);
                String city = getCityFromIP();
                cityCode = mWeatherDatabase.getCityCode(city);
            }
            // Covers a city name that getCityCode could not match, as it returns an empty string
            // then.
            if (TextUtils.isEmpty(cityCode)) {
                cityCode = CITY_CODE_DEFAULT;
            }
            SharedPreferences.Editor editor = PreferencesUtil.getPrefs(mContext).edit();
            // A CITY_ID argument still wins over this saved value on later runs.
            editor.putString("city_code", cityCode);
            editor.commit();
            String pm_msg = null;
            try {
                pm_msg = mArgs.getString(GET_PM_MSG);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // pm_msg is null when no GET_PM_MSG argument was added.
            Bundle weather_info = SoManagerUtil.getWeatherAPI(cityCode, pm_msg);
            if (weather_info != null) {
                Intent intent = new Intent("myvst.intent.action.Weather_BROADCAST");
                intent.putExtras(weather_info);
                mContext.sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (mWeatherDatabase != null) mWeatherDatabase.close();
        }
    }

    @Override
    public void addBundle(Bundle bd) {
        if (bd != null && bd.size() > 0) {
            mArgs.putAll(bd);
        }
    }


    private String getCityFromIP() {
        // The response is parsed as JSON and its "city" field is used as the city name.
        String result = HttpClient.getInstance().get(IP_API_URL, null);
        if (TextUtils.isEmpty(result)) {
            // The fixed name 北京 is also returned when the response cannot be parsed.
            return "北京";
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            // optString gives an empty string when the city field is absent, and that name is then
            // looked up like any other.
            return jsonObject.optString("city");
        } catch (JSONException e) {
            e.printStackTrace();
            return "北京";
        }
    }
}
