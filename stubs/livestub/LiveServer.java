/*
 * Stand-in for the live service (the maker's server, which cannot be had here). One small HTTP
 * server on 127.0.0.1 that answers the requests the app makes, computing each answer from the
 * request and its own data files (stubs/data). The app reaches it through one setting: the
 * HTTP proxy (http.proxyHost / http.proxyPort) points every service host the code names at it,
 * so the request keeps its host and path.
 *
 * Usage: LiveServer <port> [dataDir]   (port 0 picks a free port)
 */
package livestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class LiveServer {

    private final HttpServer server;
    final File dataDir;

    private LiveServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new Router(this));
        server.start();
    }

    public static LiveServer start(int port, File dataDir) throws IOException {
        return new LiveServer(port, dataDir);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points the HTTP proxy of this process at the server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dir = new File(args.length > 1 ? args[1] : "stubs/data");
        LiveServer s = start(port, dir);
        System.out.println("live service stand-in on 127.0.0.1:" + s.port());
    }

    String readData(String name) throws IOException {
        return new String(readAll(new FileInputStream(new File(dataDir, name))), "UTF-8");
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
                            URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes("UTF-8"));
    }

    /** Dispatches on the request path; each endpoint is one line here. */
    private static final class Router implements HttpHandler {
        private final LiveServer s;

        Router(LiveServer s) {
            this.s = s;
        }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                String path = ex.getRequestURI().getPath();
                if ("/api/live/channels".equals(path)) { sendJson(ex, PcChannelHandler.markFavorites(s.readData("channels.json"))); return; }
                if ("/api/live/epg".equals(path)) { EpgHandler.handle(s, ex); return; }
                if ("/api/location".equals(path)) { LocationHandler.handle(s, ex); return; }
                if ("/api/weather".equals(path)) { WeatherHandler.handle(s, ex); return; }
                if ("/api/live/favorite".equals(path)) { PcChannelHandler.handle(s, ex); return; }
                if ("/api/pc_channel/favorite".equals(path)) { PcChannelHandler.handle(s, ex); return; }
                if (path.startsWith("/ts/") && path.endsWith(".m3u8")) { ShiftHandler.handle(s, ex); return; }
                // www.baidu.com: TimeSyncTask reads only the Date header, which the server sets from its clock
                if ("www.baidu.com".equals(ex.getRequestHeaders().getFirst("Host"))) { send(ex, 200, "text/html", new byte[0]); return; }
                if ("/iplookup/iplookup.php".equals(path)) { LocationHandler.handle(s, ex); return; }
                if ("/mylove/device".equals(path)) { DeviceHandler.handle(s, ex); return; }
                if ("/api/live/plugin".equals(path)) { PluginHandler.info(s, ex); return; }
                if (path.startsWith("/app/plugin/")) { PluginHandler.zip(s, ex); return; }
                if ("/api/carousel/station".equals(path)) { CarouselHandler.handle(s, ex); return; }
                if ("/api/p2p/peers".equals(path)) { P2pHandler.handle(s, ex); return; }
                if (path.startsWith("/vod/") && path.endsWith(".m3u8")) { PlaylistHandler.handle(s, ex); return; }
                if ("/api/live/ads".equals(path)) { BannerHandler.handle(s, ex); return; }
                if (path.startsWith("/ads/")) { BannerHandler.image(s, ex); return; }
                if ("/api/live/qrcode".equals(path)) { ContactHandler.handle(s, ex); return; }
                if ("/api/app/upgrade".equals(path)) { UpgradeHandler.handle(s, ex); return; }
                if ("/xwlogs".equals(path)) { LogHandler.handle(s, ex); return; }
                if ("/api/live/custom".equals(path)) { CustomHandler.handle(s, ex); return; }
                send(ex, 404, "text/plain", new byte[0]);
            } catch (RuntimeException e) {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
            }
        }
    }
}
