/*
 * Stand-in for the mosques' timetable server, which cannot be had here. A small HTTP server on
 * this machine that answers the watch's request
 *
 *     GET /masjids/{id}/times?from=yyyy-MM-dd&days=N
 *
 * for any mosque in its data file (stubs/server/mosques.json) and any dates, with each day's
 * begin times computed for the mosque's coordinates (adhan, Moonsighting Committee method),
 * jamaah times from the mosque's offsets in minutes, and the Hijri date (java.time's
 * HijrahDate). Sunrise has no jamaah. An unknown mosque gets a 404.
 *
 *     {"id":101,"days":[{"date":"2026-12-17","hijri":"26 Jumada al-Akhirah 1448",
 *                        "begin":["06:20","08:02",...],"jamaah":["06:40","",...]}, ...]}
 */
package uk.co.dorsarix.masjid247.server;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TimetableServer {
    private static final ZoneId LONDON = ZoneId.of("Europe/London");
    private static final DateTimeFormatter HH_MM = DateTimeFormatter.ofPattern("HH:mm").withZone(LONDON);
    private static final Pattern PATH = Pattern.compile("/masjids/(\\d+)/times");
    private static final String[] PRAYERS = {"fajr", "sunrise", "dhuhr", "asr", "maghrib", "isha"};
    private static final String[] HIJRI_MONTHS = {"Muharram", "Safar", "Rabi\u02bf al-Awwal",
            "Rabi\u02bf al-Thani", "Jumada al-Ula", "Jumada al-Akhirah", "Rajab", "Sha\u02bfban",
            "Ramadan", "Shawwal", "Dhu al-Qa\u02bfdah", "Dhu al-Hijjah"};

    private final HttpServer http;
    private final JSONArray mosques;
    private final AtomicInteger requests = new AtomicInteger();

    private TimetableServer(HttpServer http, JSONArray mosques) {
        this.http = http;
        this.mosques = mosques;
    }

    /** Serves the mosques in the data file on a free loopback port. */
    public static TimetableServer start(Path data) throws IOException, JSONException {
        JSONArray mosques = new JSONArray(Files.readString(data));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        TimetableServer server = new TimetableServer(http, mosques);
        http.createContext("/masjids/", server::handle);
        http.start();
        return server;
    }

    /** The address the watch's server setting takes. */
    public String url() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    /** How many timetable requests were answered, found or not. */
    public int requests() {
        return requests.get();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        requests.incrementAndGet();
        int status = 404;
        String body = "{\"error\":\"no such mosque\"}";
        try {
            Matcher m = PATH.matcher(ex.getRequestURI().getPath());
            JSONObject mosque = m.matches() ? find(Integer.parseInt(m.group(1))) : null;
            if (mosque != null) {
                String from = param(ex, "from");
                String days = param(ex, "days");
                body = timetable(mosque, from == null ? LocalDate.now(LONDON) : LocalDate.parse(from),
                        days == null ? 7 : Math.min(31, Integer.parseInt(days))).toString();
                status = 200;
            }
        } catch (JSONException | RuntimeException bad) {
            status = 400;
            body = "{\"error\":\"bad request\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject find(int id) throws JSONException {
        for (int i = 0; i < mosques.length(); i++) {
            if (mosques.getJSONObject(i).getInt("id") == id) return mosques.getJSONObject(i);
        }
        return null;
    }

    private static String param(HttpExchange ex, String name) {
        String q = ex.getRequestURI().getQuery();
        if (q == null) return null;
        for (String pair : q.split("&")) {
            if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
        }
        return null;
    }

    private static JSONObject timetable(JSONObject mosque, LocalDate from, int count)
            throws JSONException {
        Coordinates where = new Coordinates(mosque.getDouble("lat"), mosque.getDouble("lng"));
        JSONObject offsets = mosque.getJSONObject("jamaah");
        JSONArray days = new JSONArray();
        for (int d = 0; d < count; d++) {
            LocalDate date = from.plusDays(d);
            PrayerTimes t = new PrayerTimes(where,
                    new DateComponents(date.getYear(), date.getMonthValue(), date.getDayOfMonth()),
                    CalculationMethod.MOON_SIGHTING_COMMITTEE.getParameters());
            Date[] begins = {t.fajr, t.sunrise, t.dhuhr, t.asr, t.maghrib, t.isha};
            JSONArray begin = new JSONArray();
            JSONArray jamaah = new JSONArray();
            for (int i = 0; i < PRAYERS.length; i++) {
                begin.put(HH_MM.format(begins[i].toInstant()));
                jamaah.put(offsets.has(PRAYERS[i]) ? HH_MM.format(
                        begins[i].toInstant().plusSeconds(60L * offsets.getInt(PRAYERS[i]))) : "");
            }
            HijrahDate h = HijrahDate.from(date);
            days.put(new JSONObject()
                    .put("date", date.toString())
                    .put("hijri", h.get(ChronoField.DAY_OF_MONTH) + " "
                            + HIJRI_MONTHS[h.get(ChronoField.MONTH_OF_YEAR) - 1] + " "
                            + h.get(ChronoField.YEAR))
                    .put("begin", begin)
                    .put("jamaah", jamaah));
        }
        return new JSONObject().put("id", mosque.getInt("id")).put("days", days);
    }
}
