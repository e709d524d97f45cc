/*
 * Part of the live-service stand-in (see LiveServer): the ad banners of a channel and their images.
 */
package livestub;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * GET /api/live/ads?channel=ID answers {"banFragment":[{image,x,y,width,height},...]} from the
 * channel's line in data/ads.txt (none for a channel without one); each image address points back
 * here, GET /ads/NAME.png, served from data/ads/.
 */
final class BannerHandler {
    static void handle(LiveServer server, HttpExchange ex) throws IOException {
        String channel = LiveServer.query(ex).get("channel");
        String host = ex.getRequestHeaders().getFirst("Host");
        StringBuilder ads = new StringBuilder();
        for (String line : server.readData("ads.txt").split("\n")) {
            if (channel == null || !line.startsWith(channel + "=")) {
                continue;
            }
            for (String item : line.substring(line.indexOf('=') + 1).trim().split(",")) {
                String[] f = item.split("\\|");
                ads.append(ads.length() > 0 ? "," : "").append("{\"image\":\"http://").append(host)
                        .append("/ads/").append(f[0]).append("\",\"x\":").append(f[1]).append(",\"y\":")
                        .append(f[2]).append(",\"width\":").append(f[3]).append(",\"height\":").append(f[4]).append("}");
            }
        }
        LiveServer.sendJson(ex, "{\"banFragment\":[" + ads + "]}");
    }

    static void image(LiveServer server, HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/ads/".length());
        File file = new File(new File(server.dataDir, "ads"), name);
        if (!name.matches("[A-Za-z0-9_]+\\.png") || !file.isFile()) {
            LiveServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        LiveServer.send(ex, 200, "image/png", LiveServer.readAll(new FileInputStream(file)));
    }
}
