/*
 * Exposes location fields such as country, city, region, ISP and IP, read from preferences by key.
 * loadInfo returns the stored value at once; when it is empty, it queues a LocationInfoTask that
 * fills the preferences for later calls, so the first call for an unset key returns null or empty.
 * Only the region getters supply a fallback, a default province string resource, and only
 * getRegionOrDefault can pass a callback that fires once the value is available.
 */
package com.brivelia.dev.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.preference.PreferenceUtil;
import com.xw.app.main.R;

public final class LocationUtils {

	/**
	 * Holds the result of the latest loadInfo call for whichever key was asked, overwritten on
	 * every call.
	 */
	public static String cachedValue ;
	
	public static String getCountry() {
		return loadInfo("country", null);
	}
	
	public static String getCity() {
		return loadInfo("city", null);
	}
	
	public static String getArea() {
		return loadInfo("area", null);
	}
	
	public static String getRegion(final Context context) {
		return getRegionOrDefault(context, null);
	}
	
	/**
	 * Example: with no stored region, this returns the default province string and starts a fetch;
	 * the listener is called later from the worker, if the fetched region is non-empty.
	 */
	public static String getRegionOrDefault(final Context context, final SoManagerUtil.LocationCallback listener) {
		
		final String region = loadInfo("region", listener);
		
		return TextUtils.isEmpty(region) ? context.getString(R.string.default_province) : region;
	}
	
	public static String getIsp() {
		return loadInfo("isp", null);
	}
	
	public static String getIp() {
		return loadInfo("ip", null);
	}

	// Context forms, as LogCollector calls them; the province is the region
	public static String getCountry(final Context context) {
		return getCountry();
	}

	public static String getProvince(final Context context) {
		return getRegion(context);
	}

	public static String getCity(final Context context) {
		return getCity();
	}

	public static String getArea(final Context context) {
		return getArea();
	}

	public static String getIsp(final Context context) {
		return getIsp();
	}

	public static String getIp(final Context context) {
		return getIp();
	}
	
	// Returns the stored value; when none is stored yet, fetches it in the background
	private synchronized static String loadInfo(final String key, final SoManagerUtil.LocationCallback listener) {
		
		cachedValue = PreferenceUtil.getString(key, null);

		// An empty stored value also triggers a fetch. With a stored value, the listener fires
		// synchronously on the caller's thread.
		if(TextUtils.isEmpty(cachedValue)) {
			TaskExecutor.execute(new LocationInfoTask(key, listener));
		} else if(listener != null){
			listener.onLoaded();
		}
		
		return cachedValue;
	}
}
