/*
 * Part of the live-service stand-in (see LiveServer): the carousel (轮播) service the PPTV SDK
 * stand-in asks. GET /api/carousel/station?stationId=ID answers the station from
 * data/carousel.txt (id|name|definitions|titles): the address of each definition it is offered
 * in, and today's programmes, 90 minutes each from 00:00 with its titles in turn, with the index
 * of the one on air; 404 for a station it does not know.
 */
package livestub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Calendar;

final class CarouselHandler {

    private CarouselHandler() {
    }

    static void handle(LiveServer s, HttpExchange ex) throws IOException {
        String id = LiveServer.query(ex).get("stationId");
        for (String line : s.readData("carousel.txt").split("\n")) {
            String[] f = line.trim().split("\\|");
            if (f.length == 4 && f[0].equals(id)) {
                StringBuilder urls = new StringBuilder();
                for (String ft : f[2].split(",")) {
                    urls.append(urls.length() > 0 ? "," : "").append("\"").append(ft).append("\":\"http://carousel.ott.example/live/")
                            .append(id).append("/").append(ft).append(".m3u8\"");
                }
                Calendar day = Calendar.getInstance();
                long now = day.getTimeInMillis();
                day.set(Calendar.HOUR_OF_DAY, 0);
                day.set(Calendar.MINUTE, 0);
                day.set(Calendar.SECOND, 0);
                day.set(Calendar.MILLISECOND, 0);
                String[] titles = f[3].split(",");
                StringBuilder programs = new StringBuilder();
                int current = -1;
                for (int i = 0; i < 16; i++) {
                    long start = day.getTimeInMillis() + i * 90 * 60 * 1000L;
                    long end = start + 90 * 60 * 1000L;
                    if (now >= start && now < end) {
                        current = i;
                    }
                    programs.append(i > 0 ? "," : "").append("{\"title\":\"").append(titles[i % titles.length])
                            .append("\",\"start\":").append(start).append(",\"end\":").append(end).append("}");
                }
                LiveServer.sendJson(ex, "{\"stationId\":\"" + id + "\",\"name\":\"" + f[1] + "\",\"urls\":{" + urls
                        + "},\"programs\":[" + programs + "],\"current\":" + current + "}");
                return;
            }
        }
        LiveServer.send(ex, 404, "text/plain", new byte[0]);
    }
}
