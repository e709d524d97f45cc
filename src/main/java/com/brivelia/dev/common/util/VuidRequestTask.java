/*
 * Background job that requests a device identifier from a fixed HTTP endpoint, sending device
 * parameters from StubAndroidVuid along with the install id, version and channel. A non-empty
 * reply goes to the listener and is saved as vuid in the "extra" shared preferences; a null or
 * empty reply reports failure.
 */
package com.brivelia.dev.common.util;

import android.content.Context;
import android.net.Uri;

import com.brivelia.net.HttpClient;

final class VuidRequestTask implements Runnable {
	
	final Context context;
	
	final String installId;
	
	final String versionName;
	
	final int versionCode;
	
	final String channel;
	
	final StubAndroidVuid.VuidListener listener;
	
	VuidRequestTask(final Context context, final String installId, final String versionName, final int versionCode, final String channel, final StubAndroidVuid.VuidListener listener) {
		
		this.context = context;
		
		this.installId = installId;
		
		this.versionName = versionName;
		
		this.versionCode = versionCode;
		
		this.channel = channel;
		
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		
		final String deviceParams = StubAndroidVuid.buildDeviceParams(context);
			
		// versionName and channel are URL-encoded, while deviceParams and installId are inserted
		// as given, so those two must already be query-safe.
		final String url =  "http://device-service.example:8989/mylove/device?" + deviceParams +
				"&install_id=" + installId + "&ver_name=" + Uri.encode(versionName) +
				"&ver_code=" + versionCode + "&channel_nm=" + Uri.encode(channel);
			
		final String result = HttpClient.getInstance().getString(url, null);
		
		// The listener receives the result before it is persisted, so code running inside
		// onSuccess cannot yet read vuid from preferences.
		if(result != null && !result.isEmpty()) {
			
			if(listener != null) {
				
				listener.onSuccess(result);
			}
			
			System.out.println(result);
			
			Utils.getSharedPreferences(context, "extra").edit().putString("vuid", result).commit();
			
		} else if(listener != null) {
			
			listener.onFailure();
		}
	}
}
