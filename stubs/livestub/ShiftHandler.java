/*
 * Part of the live-service stand-in (see LiveServer): the time-shift source of a channel.
 */
package livestub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * GET /ts/ID.m3u8?starttime=EPOCH_SECONDS, an address that channels.json names as a time-shift
 * source. The service keeps the last two hours: the answer is an HLS playlist of 10 s segments
 * from the asked start up to now (at most 6), whose date and segment names carry that start; an
 * address without starttime starts at live. Outside the window or unknown: 404.
 */
final class ShiftHandler {
    static final long WINDOW_MS = 2 * 3600 * 1000L;

    static void handle(LiveServer server, HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestURI().getHost() != null ? ex.getRequestURI().getHost()
                : ex.getRequestHeaders().getFirst("Host");
        if (!server.readData("channels.json").contains("\"http://" + host + path)) {
            LiveServer.send(ex, 404, "text/plain", "no such time-shift source".getBytes("UTF-8"));
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        String asked = LiveServer.query(ex).get("starttime");
        long start;
        try {
            start = asked == null ? now : Long.parseLong(asked);
        } catch (NumberFormatException e) {
            start = -1;
        }
        if (start > now || start < now - WINDOW_MS / 1000) {
            LiveServer.send(ex, 404, "text/plain", ("starttime outside the time-shift window, now=" + now).getBytes("UTF-8"));
            return;
        }
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        String id = path.substring("/ts/".length(), path.lastIndexOf('.'));
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n")
                .append("#EXT-X-MEDIA-SEQUENCE:").append(start / 10).append('\n')
                .append("#EXT-X-PROGRAM-DATE-TIME:").append(iso.format(new Date(start * 1000))).append('\n');
        for (long t = start; t == start || (t < now && t < start + 60); t += 10) {
            m3u8.append("#EXTINF:10.0,\n/ts/").append(id).append('/').append(t).append(".ts\n");
        }
        LiveServer.send(ex, 200, "application/vnd.apple.mpegurl", m3u8.toString().getBytes("UTF-8"));
    }
}
