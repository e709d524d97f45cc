/*
 * Part of the live-service stand-in (see LiveServer): the programme list of a channel for a day.
 */
package livestub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

/**
 * GET /api/live/epg?channel=ID&date=yyyyMMdd. The day is filled from 00:00 with the channel's
 * titles from data/epg.txt (or the default list) in turn; each programme carries a replay address
 * that names its start and end.
 */
final class EpgHandler {
    static void handle(LiveServer server, HttpExchange ex) throws IOException {
        Map<String, String> q = LiveServer.query(ex);
        String channel = q.get("channel");
        long dayStart;
        try {
            dayStart = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(q.get("date")).getTime();
        } catch (ParseException | NullPointerException e) {
            LiveServer.send(ex, 400, "text/plain", "bad date".getBytes("UTF-8"));
            return;
        }
        String titles = null;
        for (String line : server.readData("epg.txt").split("\n")) {
            if (line.startsWith(channel + "=") || (titles == null && line.startsWith("default="))) {
                titles = line.substring(line.indexOf('=') + 1).trim();
            }
        }
        String[] items = titles.split(",");
        StringBuilder programs = new StringBuilder();
        long dayEnd = dayStart + 24 * 3600 * 1000L;
        long start = dayStart;
        for (int i = 0; start < dayEnd; i++) {
            String[] item = items[i % items.length].split("\\|");
            long end = Math.min(dayEnd, start + Long.parseLong(item[1]) * 60 * 1000L);
            programs.append(i > 0 ? "," : "").append("{\"title\":\"").append(item[0])
                    .append("\",\"start\":").append(start).append(",\"end\":").append(end)
                    .append(",\"replay\":\"http://live.primary-site.example/replay/").append(channel)
                    .append("?start=").append(start / 1000).append("&end=").append(end / 1000).append("\"}");
            start = end;
        }
        LiveServer.sendJson(ex, "{\"channel\":\"" + channel + "\",\"date\":\"" + q.get("date")
                + "\",\"programs\":[" + programs + "]}");
    }
}
