/*
 * Checks the shared HttpClient's host rewriting and its download callbacks. setUp starts a local
 * HTTP server on a free port and points the http proxy system properties at it, so the client's
 * plain-http requests arrive there. Its answer is the Host it was asked for plus the path and
 * query, which shows the host each request was sent to after any rewrite. tearDown stops the
 * server and clears both properties so later tests don't route through a closed port.
 */
package com.brivelia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * net.HttpClient against a proxy on 127.0.0.1 that answers each request with the host and path it
 * arrived for (404 for paths starting with /missing).
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private HttpServer proxy;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, read back later through getAddress.
        proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", ex -> {
            // Through a proxy the Host header names the target, so the body shows where the client
            // sent the request.
            byte[] body = (ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getRawPath()
                    + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()))
                    .getBytes(StandardCharsets.UTF_8);
            boolean missing = ex.getRequestURI().getPath().startsWith("/missing");
            // A length of -1 sends the 404 with no body, which the empty write keeps.
            ex.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(missing ? new byte[0] : body);
            }
        });
        proxy.start();
        // The port is only known once the server is bound, hence after create.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        proxy.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void downloadAndLiveHostsAreRedirectedToTheirMirrors() {
        HttpClient client = HttpClient.getInstance();
        // Download hosts go to the resource mirror and live hosts to the live mirror, with path
        // and query kept; get and getString both return the body as text.
        assertEquals("res.mirror-cdn.example/apk/a.zip", client.getString("http://down.primary-site.example/apk/a.zip", null));
        assertEquals("res.mirror-cdn.example/b", client.get("http://down.third-site.example/b", null));
        assertEquals("live.mirror-cdn.example/api/epg?day=1", client.getString("http://live.primary-site.example/api/epg?day=1", null));
        assertEquals("live.mirror-cdn.example/x", client.getString("http://live.second-site.example/x", null));
        // other hosts, and hosts that only begin like a mirrored one, stay as they are
        assertEquals("stat.primary-site.example/y", client.getString("http://stat.primary-site.example/y", null));
        // Matching is on the whole host, so a host that only starts with a mirrored name goes out
        // unchanged.
        assertEquals("down.primary-site.example.other/z", client.getString("http://down.primary-site.example.other/z", null));
    }

    @Test
    public void downloadWritesTheFileAndReportsProgressOrFailure() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "d.txt");
        final List<String> events = new ArrayList<>();
        DownloadCallback callback = new DownloadCallback() {
            public void onStart() { events.add("start"); }
            public void onProgress(int progress) { events.add("" + progress); }
            public void onSuccess() { events.add("success"); }
            public void onFailure() { events.add("failure"); }
        };

        // The saved file holds the echo, which shows the download went through the mirror; a body
        // this small reports progress only as 100.
        assertTrue(HttpClient.getInstance().download("http://down.second-site.example/f", file.getPath(), callback));
        assertEquals("res.mirror-cdn.example/f", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals(List.of("start", "100", "success"), events);

        events.clear();
        // A 404 makes download return false and fire start then failure, with no progress, and
        // makes getString return null.
        assertFalse(HttpClient.getInstance().download("http://other.example/missing", file.getPath(), callback));
        assertEquals(List.of("start", "failure"), events);
        assertEquals(null, HttpClient.getInstance().getString("http://other.example/missing", null));
    }
}
