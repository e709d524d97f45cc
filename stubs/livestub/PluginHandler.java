/*
 * Part of the live-service stand-in (see LiveServer): the soft decoder's plug-in.
 * GET /api/live/plugin?name=ijk&version=V (PlayerParser.getPluginInfo) answers the address and the
 * MD5 of plug-in V when data/plugin/ijkV/ holds its files, else 404; GET /app/plugin/ijkV.zip
 * sends the plug-in: its files zipped (sorted, fixed times, so the MD5 stays the same).
 */
package livestub;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class PluginHandler {

    private PluginHandler() {
    }

    static void info(LiveServer s, HttpExchange ex) throws IOException {
        String name = LiveServer.query(ex).get("name") + LiveServer.query(ex).get("version");
        byte[] zip = zip(s, name);
        if (zip == null) {
            LiveServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        LiveServer.sendJson(ex, "{\"url\":\"http://live.primary-site.example/app/plugin/" + name + ".zip\",\"md5\":\""
                + md5(zip) + "\"}");
    }

    static void zip(LiveServer s, HttpExchange ex) throws IOException {
        String file = ex.getRequestURI().getPath().substring("/app/plugin/".length());
        byte[] zip = file.endsWith(".zip") ? zip(s, file.substring(0, file.length() - 4)) : null;
        if (zip == null) {
            LiveServer.send(ex, 404, "text/plain", new byte[0]);
        } else {
            LiveServer.send(ex, 200, "application/zip", zip);
        }
    }

    private static byte[] zip(LiveServer s, String name) throws IOException {
        File dir = new File(new File(s.dataDir, "plugin"), name);
        String[] files = name.matches("[\\w.]+") ? dir.list() : null;
        if (files == null || files.length == 0) {
            return null;
        }
        Arrays.sort(files);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        for (String f : files) {
            ZipEntry entry = new ZipEntry(f);
            entry.setTime(0L);
            out.putNextEntry(entry);
            out.write(LiveServer.readAll(new FileInputStream(new File(dir, f))));
            out.closeEntry();
        }
        out.close();
        return bytes.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
