/*
 * Part of the live-service stand-in (see LiveServer): the P2P tracker the TVCore stand-in asks.
 * GET /api/p2p/peers?id=ID answers how many peers share the P2P source ID, from data/p2p.txt
 * (id|peers); 0 for a source it does not list.
 */
package livestub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

final class P2pHandler {

    private P2pHandler() {
    }

    static void handle(LiveServer s, HttpExchange ex) throws IOException {
        String id = LiveServer.query(ex).get("id");
        int peers = 0;
        for (String line : s.readData("p2p.txt").split("\n")) {
            String[] f = line.trim().split("\\|");
            if (f.length == 2 && f[0].equals(id)) {
                peers = Integer.parseInt(f[1]);
            }
        }
        LiveServer.sendJson(ex, "{\"id\":\"" + id + "\",\"peers\":" + peers + "}");
    }
}
