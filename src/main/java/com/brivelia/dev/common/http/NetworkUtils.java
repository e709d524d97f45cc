/*
 * Reports whether the device has any usable network by asking the system connectivity service for
 * every network it knows and checking each in turn.
 */
package com.brivelia.dev.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context mContext) {
        // A null context yields false instead of an exception.
        if (mContext == null)
            return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null) {
                for (int idx = 0; idx < networkInfos.length; idx++) {
                    // Both checks must pass; the first qualifying network returns true, and false
                    // means none did.
                    if (networkInfos[idx].isAvailable() && networkInfos[idx].isConnected()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
