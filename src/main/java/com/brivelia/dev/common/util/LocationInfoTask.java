/*
 * Background job that fetches a location Bundle from SoManagerUtil, copies every entry into
 * preferences and the requested key's value into StubLocationManager.mInfo, and then signals the
 * callback.
 */
package com.brivelia.dev.common.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.preference.PreferenceUtil;

final class LocationInfoTask implements Runnable {
	
	final String key;
	
	final SoManagerUtil.LocationCallback listener;
	
	LocationInfoTask(final String key, final SoManagerUtil.LocationCallback listener) {
		
		this.key = key;
		
		this.listener = listener;
	}
	
	@Override
	public final void run() {

		final Bundle bundle = SoManagerUtil.getLocationInfo();
		
		Log.d("zip", "Bundle="+bundle);

		// Nothing is stored or signalled unless the Bundle contains the requested key. In that
		// case all keys are persisted, not only the requested one, and onLoaded fires only when
		// the requested value is non-empty.
		if(bundle != null && bundle.containsKey(key)) {
			
			StubLocationManager.mInfo = bundle.getString(key);

			for(final String bkey : bundle.keySet()) {	
				
				PreferenceUtil.putString(bkey, bundle.getString(bkey));
			}
			
			if(listener != null && !TextUtils.isEmpty(bundle.getString(key))) {
				
				listener.onLoaded();
			}
		}
	}
}
