/*
 * Stand-in endpoint GET /api/weather?cityid=<code>[&pm=<any>] (SoManagerUtil.getWeatherAPI): the
 * weather of the city for today's month (Beijing time), from the city's monthly means and sky in
 * data/weather_city.txt; with "pm", the air quality index of the day and its grade.
 */
package livestub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

final class WeatherHandler {

    private WeatherHandler() {
    }

    static void handle(LiveServer s, HttpExchange ex) throws IOException {
        Map<String, String> q = LiveServer.query(ex);
        String[] city = null;
        for (String line : s.readData("weather_city.txt").split("\n")) {
            String[] f = line.trim().split("\\|");
            if (f.length == 6 && f[0].equals(q.get("cityid"))) {
                city = f;
            }
        }
        if (city == null) {
            LiveServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        Calendar now = Calendar.getInstance(tz);
        int month = now.get(Calendar.MONTH);
        int mean = Integer.parseInt(city[2].split(",")[month]);
        int half = Integer.parseInt(city[3]) / 2;
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        hm.setTimeZone(tz);
        StringBuilder json = new StringBuilder("{\"district\":\"").append(city[1])
                .append("\",\"weather\":\"").append(city[4].split(",")[month])
                .append("\",\"temp\":\"").append(mean).append("℃")
                .append("\",\"temp1\":\"").append(mean + half).append("℃")
                .append("\",\"temp2\":\"").append(mean - half).append("℃")
                .append("\",\"ptime\":\"").append(hm.format(now.getTime())).append("\"");
        if (q.containsKey("pm")) {
            // the index swings by up to 40 around the city's base over the days of the month
            int aqi = Integer.parseInt(city[5]) + (now.get(Calendar.DAY_OF_MONTH) * 7) % 41 - 20;
            String grade = aqi <= 50 ? "优" : aqi <= 100 ? "良" : aqi <= 150 ? "轻度污染" : "中度污染";
            json.append(",\"pm_aqi\":\"").append(aqi).append("\",\"pm_quality\":\"").append(grade).append("\"");
        }
        LiveServer.sendJson(ex, json.append("}").toString());
    }
}
