/*
 * Stand-in endpoint GET /api/location[?ip=] (SoManagerUtil.getLocationInfo): the location of the
 * asking IP (the request's "ip" parameter, else the caller's address), looked up by the longest
 * matching prefix in data/ip_location.txt. Also serves the IP-to-city lookup that WeatherTask asks
 * of int.dpool.sina.com.cn/iplookup/iplookup.php?format=json&ip= (it reads "city").
 */
package livestub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

final class LocationHandler {

    private LocationHandler() {
    }

    static void handle(LiveServer s, HttpExchange ex) throws IOException {
        String ip = LiveServer.query(ex).get("ip");
        if (ip == null || ip.isEmpty()) {
            ip = ex.getRemoteAddress().getAddress().getHostAddress();
        }
        String[] best = null;
        for (String line : s.readData("ip_location.txt").split("\n")) {
            String[] f = line.trim().split("\\|");
            if (f.length == 6 && !line.startsWith("#") && ip.startsWith(f[0])
                    && (best == null || f[0].length() > best[0].length())) {
                best = f;
            }
        }
        if (best == null) {
            LiveServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        LiveServer.sendJson(ex, "{\"ip\":\"" + ip + "\",\"country\":\"" + best[1] + "\",\"region\":\"" + best[2]
                + "\",\"city\":\"" + best[3] + "\",\"area\":\"" + best[4] + "\",\"isp\":\"" + best[5] + "\"}");
    }
}
