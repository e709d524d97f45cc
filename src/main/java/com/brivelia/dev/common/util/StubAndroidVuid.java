/*
 * Obtains a server-assigned device id ("vuid") for this install and caches it in the "extra"
 * shared preferences. registerDeviceVuid returns the cached value at once; otherwise it makes sure
 * a random install id exists, then, inside a task given to TaskExecutor, sends a GET query built
 * from device identifiers, build fields and a check value from genValidCode, and stores any
 * non-empty response as the vuid. The get helpers return "" rather than null when a value can't be
 * read, so URL encoding and the check value get a string. The callback runs on the caller's thread
 * for a cached id and inside the task otherwise.
 */
package com.brivelia.dev.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.net.DownloadClient;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

public class StubAndroidVuid {

    /**
     * Base endpoint; the request appends the device params, install_id, version and channel as
     * query parameters.
     */
    private static final String URL = "http://device.example:8989/mylove/device";
    /**
     * Keys in the "extra" preferences: VUID holds the id returned by the server, INSTALL_ID a
     * locally generated UUID.
     */
    private static final String VUID = "vuid";
    private static final String INSTALL_ID = "install_id";

    /**
     * Result of registerDeviceVuid; onSuccess receives either the cached vuid or the raw response
     * body.
     */
    public static interface VuidCallback {
        public void onSuccess(String vuid);

        public void onFailure();
    }

    /**
     * Adds no methods, so a VuidListener can be passed wherever a VuidCallback is expected.
     */
    public static interface VuidListener extends VuidCallback {
    }

    /**
     * The class lock covers only the cache check, install id setup and task submission, not the
     * network request itself.
     */
    public synchronized static void registerDeviceVuid(final Context context, final String ver_name, final int ver_code, final String channel_nm, final VuidCallback callback) {
        String vuid = getAndroidVuid(context);
        if (vuid != null) {
            if (null != callback) {
                callback.onSuccess(vuid);
            }
            return;
        }
        // Read or created on the calling thread before the task starts, so the same install id is
        // sent on every attempt until preferences are cleared.
        final String install_id = getInstallID(context);
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // ver_name and channel_nm go through Uri.encode and ver_code is an int needing
                // none; buildDeviceParams already encodes its own values.
                String url = URL + "?" + buildDeviceParams(context) + "&" + INSTALL_ID + "=" + install_id + "&" + "ver_name=" + Uri.encode(ver_name) + "&" + "ver_code=" + ver_code + "&" + "channel_nm=" + Uri.encode(channel_nm);
                String response = DownloadClient.getInstance(null).getString(url);
                // A null or empty body counts as failure and nothing is stored, so a later call
                // sends the request again.
                if (response == null || response.isEmpty()) {
                    if (null != callback) {
                        callback.onFailure();
                    }
                } else {
                    if (null != callback) {
                        // The callback runs before the value is saved, so getAndroidVuid called
                        // from onSuccess may still return null.
                        callback.onSuccess(response);
                    }
                    System.out.println(response);
                    // Once stored, getAndroidVuid returns this value and later registrations
                    // return it without a request.
                    Utils.getSharedPreferences(context, "extra").edit().putString(VUID, response).commit();
                }
            }
        });
    }

    /**
     * Produces "device_id=…&android_id=…&…&build_board=…&valid=…" with each value URL-encoded as
     * UTF-8; a value whose encoding throws UnsupportedEncodingException stays "".
     */
    static String buildDeviceParams(Context context) {
        StringBuilder builder = new StringBuilder();
        String device_id = "";
        try {
            device_id = URLEncoder.encode(getDeviceID(context), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            ThrowableExtension.printStackTrace(e1);
        }

        String android_id = "";
        try {
            android_id = URLEncoder.encode(getAndroidID(context), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            ThrowableExtension.printStackTrace(e1);
        }

        String serial_number = "";
        try {
            serial_number = URLEncoder.encode(getSerialNumber(), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            ThrowableExtension.printStackTrace(e1);
        }
        String wlan0_mac = "";
        try {
            wlan0_mac = URLEncoder.encode(getWlan0Mac(), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            ThrowableExtension.printStackTrace(e1);
        }
        String eth0_mac = "";
        try {
            eth0_mac = URLEncoder.encode(getEth0Mac(), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            ThrowableExtension.printStackTrace(e1);
        }
        String build_model = "";
        try {
            build_model = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            ThrowableExtension.printStackTrace(e1);
        }
        String build_CPU_ABI = "";
        try {
            build_CPU_ABI = URLEncoder.encode(Build.CPU_ABI, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            ThrowableExtension.printStackTrace(e1);
        }
        String build_Board = "";
        try {
            build_Board = URLEncoder.encode(Build.BOARD, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            ThrowableExtension.printStackTrace(e1);
        }
        builder.append("device_id").append("=")
                .append(device_id).append("&")
                .append("android_id").append("=")
                .append(android_id).append("&")
                .append("serial_number").append("=")
                .append(serial_number).append("&")
                .append("wlan0_mac").append("=")
                .append(wlan0_mac).append("&")
                .append("eth0_mac").append("=")
                .append(eth0_mac).append("&")
                .append("build_model").append("=")
                .append(build_model).append("&")
                .append("build_CPU_ABI").append("=")
                .append(build_CPU_ABI).append("&")
                .append("build_board").append("=")
                .append(build_Board);
        // The check value is computed from the already-encoded strings, so a MAC "aa:bb" becomes
        // "aa%3Abb" and contributes "a" and "b".
        String valid = genValidCode(device_id, android_id, serial_number, wlan0_mac, eth0_mac, build_model, build_CPU_ABI, build_Board);
        builder.append("&").append("valid").append("=").append(valid);
        return builder.toString();
    }

    /**
     * Returns null until a registration response has been stored.
     */
    public synchronized static String getAndroidVuid(Context context) {
        return Utils.getSharedPreferences(context, "extra").getString(VUID, null);
    }

    // First and last character of each value ("00" when empty), Base64-encoded
    private static String genValidCode(String deviceId, String androidId, String serialNumber, String wlan0Mac, String eth0Mac, String build_Model, String build_CPUAbi, String build_Board) {
        try {
            // Each of the eight values adds exactly two characters, e.g. deviceId "358240" adds
            // "30" and an empty eth0Mac adds "00", giving 16 characters; for the ASCII strings
            // buildDeviceParams passes that encodes to 24 Base64 characters.
            StringBuffer buffer = new StringBuffer();
            buffer.append(deviceId == null || deviceId.length() == 0 ? "00" : deviceId.substring(0, 1) + deviceId.substring(deviceId.length() - 1));
            buffer.append(androidId == null || androidId.length() == 0 ? "00" : androidId.substring(0, 1) + androidId.substring(androidId.length() - 1));
            buffer.append(serialNumber == null || serialNumber.length() == 0 ? "00" : serialNumber.substring(0, 1) + serialNumber.substring(serialNumber.length() - 1));
            buffer.append(wlan0Mac == null || wlan0Mac.length() == 0 ? "00" : wlan0Mac.substring(0, 1) + wlan0Mac.substring(wlan0Mac.length() - 1));
            buffer.append(eth0Mac == null || eth0Mac.length() == 0 ? "00" : eth0Mac.substring(0, 1) + eth0Mac.substring(eth0Mac.length() - 1));
            buffer.append(build_Model == null || build_Model.length() == 0 ? "00" : build_Model.substring(0, 1) + build_Model.substring(build_Model.length() - 1));
            buffer.append(build_CPUAbi == null || build_CPUAbi.length() == 0 ? "00" : build_CPUAbi.substring(0, 1) + build_CPUAbi
                    .substring(build_CPUAbi.length() - 1));
            buffer.append(build_Board == null || build_Board.length() == 0 ? "00" : build_Board.substring(0, 1) + build_Board.substring(build_Board.length() - 1));
            return Base64.encodeToString(buffer.toString().getBytes(), Base64.NO_WRAP);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Reached only after an exception; StringBuilder.append then writes the text "null" as the
        // valid parameter.
        return null;
    }

    /**
     * Creates and persists a random UUID on first use and returns the stored one on every later
     * call.
     */
    private static String getInstallID(Context context) {
        SharedPreferences shared = Utils.getSharedPreferences(context, "extra");
        String id = shared.getString(INSTALL_ID, null);
        if (id == null) {
            id = makeInstallID();
            shared.edit().putString(INSTALL_ID, id).commit();
        }
        return id;
    }

    private static String makeInstallID() {
        return UUID.randomUUID().toString();
    }

    public static String getDeviceID(Context context) {
        String deviceID = null;
        try {
            // A thrown exception, such as a SecurityException without phone permission, and a null
            // result both end as "".
            deviceID = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (deviceID == null) {
            deviceID = "";
        }
        return deviceID;
    }

    public static String getAndroidID(Context context) {
        String android_id = "";
        try {
            android_id = android.provider.Settings.System.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
        // A null setting falls through to "", so callers never receive null.
        if (android_id != null)
            return android_id;
        try {
            android_id = "";
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
        return android_id;
    }

    public static String getSerialNumber() {
        String device_serial = Build.SERIAL;
        // Build.SERIAL may be null; it is mapped to "".
        return (device_serial == null) ? "" : device_serial;
    }

    public static String getWlan0Mac() {
        String mac = "";
        InputStreamReader inputStreamReader = null;
        LineNumberReader numberReader = null;
        try {
            String macPath = "/sys/class/net/wlan0/address";
            String macSearch = "";
            // Runs cat on the sysfs address file and keeps only the first line, trimmed; an error
            // or empty output leaves "".
            Process process = Runtime.getRuntime().exec("cat " + macPath);
            inputStreamReader = new InputStreamReader(process.getInputStream());
            numberReader = new LineNumberReader(inputStreamReader);
            while (macSearch != null) {
                macSearch = numberReader.readLine();
                if (macSearch != null) {
                    macSearch = macSearch.trim();
                    mac = macSearch;
                    break;
                }
            }
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            // Both readers are closed in finally whether or not reading succeeded.
            FileIoUtils.closeQuietly(numberReader);
            FileIoUtils.closeQuietly(inputStreamReader);
        }
        return mac;
    }

    public static String getEth0Mac() {
        String mac = "";
        InputStreamReader inputStreamReader = null;
        LineNumberReader numberReader = null;
        try {
            String macPath = "/sys/class/net/eth0/address";
            String macSearch = "";
            // Same approach as getWlan0Mac for eth0; if cat prints nothing, as when the address
            // file doesn't exist, the result is "".
            Process process = Runtime.getRuntime().exec("cat " + macPath);
            inputStreamReader = new InputStreamReader(process.getInputStream());
            numberReader = new LineNumberReader(inputStreamReader);
            while (macSearch != null) {
                macSearch = numberReader.readLine();
                if (macSearch != null) {
                    macSearch = macSearch.trim();
                    mac = macSearch;
                    break;
                }
            }
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            FileIoUtils.closeQuietly(numberReader);
            FileIoUtils.closeQuietly(inputStreamReader);
        }
        return mac;
    }
}
