/*
 * Stand-in log host: POST log.primary-site.example/xwlogs?mode=&packageName=&versionCode=&...
 * (LogCollector.sendLog) with the gzip of the collected logs as its body. Keeps each upload of
 * this run under a new ticket number and answers {"code":1,"number":"<ticket>"}; {"code":0} for a
 * request that is no POST, names no app or version, or whose body is not gzip.
 */
package livestub;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class LogHandler {

    private static final Map<String, byte[]> UPLOADS = new HashMap<String, byte[]>();

    private LogHandler() {
    }

    /** The gzip body kept under a ticket number, or null. */
    public static synchronized byte[] upload(String number) {
        return UPLOADS.get(number);
    }

    static void handle(LiveServer s, HttpExchange ex) throws IOException {
        Map<String, String> q = LiveServer.query(ex);
        byte[] body = LiveServer.readAll(ex.getRequestBody());
        if (!"POST".equals(ex.getRequestMethod()) || q.get("packageName") == null || q.get("versionCode") == null
                || !isGzip(body)) {
            LiveServer.sendJson(ex, "{\"code\":0}");
            return;
        }
        String number;
        synchronized (LogHandler.class) {
            number = String.valueOf(100001 + UPLOADS.size());
            UPLOADS.put(number, body);
        }
        System.out.println("log host: kept " + body.length + " bytes of gzip from " + q.get("packageName")
                + " (" + q.get("type") + ") as " + number);
        LiveServer.sendJson(ex, "{\"code\":1,\"number\":\"" + number + "\"}");
    }

    private static boolean isGzip(byte[] body) {
        try {
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body));
            LiveServer.readAll(in);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
