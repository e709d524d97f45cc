/*
 * Stand-in endpoint GET device.example:8989/mylove/device?device_id=&android_id=&serial_number=
 * &wlan0_mac=&eth0_mac=&build_model=&build_CPU_ABI=&build_board=&valid=&install_id=&ver_name=
 * &ver_code=&channel_nm= (StubAndroidVuid.registerDeviceVuid): checks the "valid" code (Base64 of
 * the first and last character of each device value, "00" for an empty one) and answers the
 * device id as plain text: 16 hex digits of the SHA-1 of the install id and the device values, so
 * the same device gets the same id. 400 without an install id or model, or with a wrong code.
 */
package livestub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

final class DeviceHandler {

    private static final String[] DEVICE_KEYS = {"device_id", "android_id", "serial_number", "wlan0_mac",
            "eth0_mac", "build_model", "build_CPU_ABI", "build_board"};

    private DeviceHandler() {
    }

    static void handle(LiveServer s, HttpExchange ex) throws IOException {
        // the values as sent (the code is taken over the URL-encoded values)
        Map<String, String> q = new HashMap<String, String>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                q.put(pair.substring(0, i), pair.substring(i + 1));
            }
        }
        StringBuilder code = new StringBuilder();
        StringBuilder identity = new StringBuilder(String.valueOf(q.get("install_id")));
        for (String key : DEVICE_KEYS) {
            String v = q.get(key) == null ? "" : q.get(key);
            code.append(v.isEmpty() ? "00" : v.charAt(0) + "" + v.charAt(v.length() - 1));
            identity.append('|').append(v);
        }
        String valid = Base64.getEncoder().encodeToString(code.toString().getBytes(StandardCharsets.UTF_8));
        if (q.get("install_id") == null || q.get("install_id").isEmpty() || q.get("build_model") == null
                || q.get("build_model").isEmpty() || !valid.equals(q.get("valid"))) {
            LiveServer.send(ex, 400, "text/plain", new byte[0]);
            return;
        }
        try {
            byte[] sha = MessageDigest.getInstance("SHA-1").digest(identity.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder id = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                id.append(String.format("%02x", sha[i]));
            }
            LiveServer.send(ex, 200, "text/plain; charset=utf-8", id.toString().getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
