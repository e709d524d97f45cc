/*
 * Stand-in endpoint GET /api/live/custom?number=<share code or group number>
 * (PlayerParser.parseShareCode, PlayerParser.addCustomChannel): the channels a share code or a
 * group number names, from data/custom.txt, as
 * {"code":1,"number":"...","channels":[{"id":...,"name":...,"url":...}]};
 * {"code":0} for a number the service does not know.
 */
package livestub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

final class CustomHandler {

    private CustomHandler() {
    }

    static void handle(LiveServer s, HttpExchange ex) throws IOException {
        String number = LiveServer.query(ex).get("number");
        StringBuilder channels = new StringBuilder();
        for (String line : s.readData("custom.txt").split("\n")) {
            String[] f = line.trim().split("\\s+");
            if (f.length == 4 && !line.startsWith("#") && f[0].equals(number)) {
                channels.append(channels.length() == 0 ? "" : ",").append("{\"id\":\"").append(f[1])
                        .append("\",\"name\":\"").append(f[2]).append("\",\"url\":\"").append(f[3]).append("\"}");
            }
        }
        if (channels.length() == 0) {
            LiveServer.sendJson(ex, "{\"code\":0}");
            return;
        }
        LiveServer.sendJson(ex, "{\"code\":1,\"number\":\"" + number + "\",\"channels\":[" + channels + "]}");
    }
}
