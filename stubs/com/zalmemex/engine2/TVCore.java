/*
 * Stand-in for the P2P core com.zalmemex.engine2.TVCore (a native library no Maven repository
 * serves), with the members the app calls: TVCore.a(listener) makes the core, a(source) starts
 * a P2P source such as tvbus://<id>. The core asks the tracker (http://tracker.tvbus.example,
 * reached through the HTTP proxy setting; the live-service stand-in answers) for peers of the
 * source; with peers it serves the stream on its local port and hands that local address to
 * the listener, without peers it stays silent. A newer start replaces the one before.
 */
package com.zalmemex.engine2;

import android.net.Uri;
import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public final class TVCore {
    static final String TRACKER = "http://tracker.tvbus.example/api/p2p/peers?id=";
    static final int PLAY_PORT = 8902;

    private final Listener listener;
    private volatile int started;

    /**
     * Told the local address a started source plays at.
     */
    public interface Listener {
        void onPrepared(String localUrl);
    }

    private TVCore(Listener listener) {
        this.listener = listener;
    }

    public static TVCore a(Listener listener) {
        return new TVCore(listener);
    }

    public void a(final String source) {
        final int start = ++started;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String id = Uri.parse(source).getHost();
                int peers = peers(id);
                Log.d("TVCore", source + " peers=" + peers);
                if (peers > 0 && start == started) {
                    listener.onPrepared("http://127.0.0.1:" + PLAY_PORT + "/" + id + ".ts");
                }
            }
        }, "tvcore").start();
    }

    static int peers(String id) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(TRACKER + URLEncoder.encode(String.valueOf(id), "UTF-8")).openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            if (conn.getResponseCode() != 200) {
                return 0;
            }
            InputStream in = conn.getInputStream();
            Scanner scanner = new Scanner(in, "UTF-8");
            String text = scanner.hasNext() ? scanner.useDelimiter("\\A").next() : "";
            scanner.close();
            return new JSONObject(text).optInt("peers");
        } catch (Exception e) {
            return 0;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
