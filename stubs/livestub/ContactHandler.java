/*
 * Stand-in endpoint GET /api/live/qrcode?package=<app> (PlayerParser.getQrUrl): the QQ group of
 * the app and the join address its QR code carries, from data/qq.txt, as
 * {"code":1,"group":"...","url":"..."}; {"code":0} for an app without a group.
 */
package livestub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

final class ContactHandler {

    private ContactHandler() {
    }

    static void handle(LiveServer s, HttpExchange ex) throws IOException {
        String app = LiveServer.query(ex).get("package");
        for (String line : s.readData("qq.txt").split("\n")) {
            String[] f = line.trim().split("\\s+");
            if (f.length == 3 && !line.startsWith("#") && f[0].equals(app)) {
                LiveServer.sendJson(ex, "{\"code\":1,\"group\":\"" + f[1] + "\",\"url\":\"" + f[2] + "\"}");
                return;
            }
        }
        LiveServer.sendJson(ex, "{\"code\":0}");
    }
}
