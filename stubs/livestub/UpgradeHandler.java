/*
 * Stand-in endpoint GET /api/app/upgrade?package=<app>&versionCode=<n> (UpgradeTask): the newest
 * published version of the app from data/upgrade.txt, as {"code":1,"versionCode":n,
 * "versionName":"...","url":"<apk address>","desc":"..."}; the app compares it with its own.
 * {"code":0} for an app that is not published.
 */
package livestub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

final class UpgradeHandler {

    private UpgradeHandler() {
    }

    static void handle(LiveServer s, HttpExchange ex) throws IOException {
        String app = LiveServer.query(ex).get("package");
        for (String line : s.readData("upgrade.txt").split("\n")) {
            String[] f = line.trim().split("\\s+", 4);
            if (f.length == 4 && !line.startsWith("#") && f[0].equals(app)) {
                LiveServer.sendJson(ex, "{\"code\":1,\"versionCode\":" + Integer.parseInt(f[1])
                        + ",\"versionName\":\"" + f[2] + "\",\"url\":\"http://down.primary-site.example/app/" + app
                        + "-" + f[2] + ".apk\",\"desc\":\"" + f[3] + "\"}");
                return;
            }
        }
        LiveServer.sendJson(ex, "{\"code\":0}");
    }
}
