/*
 * Stand-in endpoint GET /api/pc_channel/favorite and /api/live/favorite?channel_id=<id>&favorite=1|0
 * (SoManagerUtil.updatePcChannel, PlayerParser.updateFavorite): keeps the favourite channels of this run and answers
 * {"code":1,"count":<favourites>}, or {"code":0} without a channel id or a 0/1 favorite. The
 * catalogue (/api/live/channels) marks the channels it keeps with "favorite": true.
 */
package livestub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class PcChannelHandler {

    private static final Set<String> FAVORITES = new TreeSet<String>();

    private PcChannelHandler() {
    }

    static void handle(LiveServer s, HttpExchange ex) throws IOException {
        Map<String, String> q = LiveServer.query(ex);
        String id = q.get("channel_id");
        String favorite = q.get("favorite");
        if (id == null || id.isEmpty() || !("1".equals(favorite) || "0".equals(favorite))) {
            LiveServer.sendJson(ex, "{\"code\":0}");
            return;
        }
        synchronized (FAVORITES) {
            if ("1".equals(favorite)) {
                FAVORITES.add(id);
            } else {
                FAVORITES.remove(id);
            }
            LiveServer.sendJson(ex, "{\"code\":1,\"count\":" + FAVORITES.size() + "}");
        }
    }

    /**
     * The catalogue with "favorite": true on each channel whose id is kept as a favourite.
     */
    static String markFavorites(String catalogue) {
        synchronized (FAVORITES) {
            for (String id : FAVORITES) {
                catalogue = catalogue.replace("{\"id\": \"" + id + "\",", "{\"id\": \"" + id + "\", \"favorite\": true,");
            }
        }
        return catalogue;
    }
}
