/*
 * Part of the live-service stand-in (see LiveServer): segmented programmes. GET /vod/NAME.m3u8
 * answers an HLS playlist of NAME from data/vod.txt (name|seconds of each segment), one
 * #EXTINF line and the address of each segment (/vod/NAME/<n>.ts); 404 for a name it does not
 * list.
 */
package livestub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

final class PlaylistHandler {

    private PlaylistHandler() {
    }

    static void handle(LiveServer s, HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring("/vod/".length(), path.length() - ".m3u8".length());
        for (String line : s.readData("vod.txt").split("\n")) {
            String[] f = line.trim().split("\\|");
            if (f.length == 2 && f[0].equals(name)) {
                StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n");
                String[] seconds = f[1].split(",");
                for (int i = 0; i < seconds.length; i++) {
                    m3u8.append("#EXTINF:").append(seconds[i]).append(".0,\nhttp://live.primary-site.example/vod/")
                            .append(name).append("/").append(i).append(".ts\n");
                }
                m3u8.append("#EXT-X-ENDLIST\n");
                LiveServer.send(ex, 200, "application/vnd.apple.mpegurl", m3u8.toString().getBytes("UTF-8"));
                return;
            }
        }
        LiveServer.send(ex, 404, "text/plain", new byte[0]);
    }
}
