package uk.co.dorsarix.masjid247.wear;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The watch's data: the mosque list synced from the phone, the reminder settings, and each
 * mosque's timetable, fetched from the timetable server and cached per mosque in the app's
 * preferences. Only {@link #refresh} touches the network; everything else works from the cache
 * and the clock. All times are Europe/London.
 */
final class PrayerData {
    /** The timetable server's base address, a setting. */
    static final String KEY_SERVER = "server_url";
    private static final String DEFAULT_SERVER = "http://localhost:8247";

    /** A cache younger than this is not fetched again unless forced (the background period). */
    private static final long FRESH_MS = 6L * 60 * 60 * 1000;
    /** Days fetched, from yesterday on, so that 12 upcoming jamaahs are always covered. */
    private static final int DAYS = 7;

    private static final ZoneId LONDON = ZoneId.of("Europe/London");
    /** The table's columns, as the server sends each day's begin and jamaah times. */
    private static final String[] NAMES = {"Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha"};
    private static final int SUNRISE = 1;
    /** Colours by prayer index: the five prayers, Sunrise left out. */
    private static final int[] COLORS = {R.color.prayer_fajr, R.color.prayer_dhuhr,
            R.color.prayer_asr, R.color.prayer_maghrib, R.color.prayer_isha};

    private PrayerData() {
    }

    /** One line of the day's table. Missing times are "—". */
    static final class Row {
        String name, begin, jamaah;
        /** Index into the prayer colours; -1 for Sunrise. */
        int prayerIndex;
        boolean isSunrise, isNext, passed;
    }

    /** What the screens show, worked out from the cache and the clock. */
    static final class Model {
        String mosqueName = "";
        /** Nothing cached for today, or nothing left to come. */
        boolean empty = true;
        List<Row> table = new ArrayList<>();
        String nextName = "", nextJamaah, nextBegin, hijri = "";
        long nextMs, prevMs;
        boolean nextIsTomorrow;
        int rowNextIndex;
    }

    /** A prayer's jamaah instant in the cache (its begin where no jamaah is given). */
    private static final class Slot {
        long ms;
        LocalDate date;
        JSONObject day;
        int col;
    }

    static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("masjid247", Context.MODE_PRIVATE);
    }

    static JSONArray mosques(Context ctx) {
        try {
            return new JSONArray(prefs(ctx).getString("mosques_json", "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /** The pinned mosque, else the first one synced, else 0. */
    static int activeMasjidId(Context ctx) {
        int pinned = prefs(ctx).getInt("active_masjid_id", 0);
        if (pinned > 0) return pinned;
        JSONObject first = mosques(ctx).optJSONObject(0);
        return first == null ? 0 : first.optInt("id", 0);
    }

    static void setActiveMasjidId(Context ctx, int id) {
        prefs(ctx).edit().putInt("active_masjid_id", id).apply();
    }

    static boolean remindersOn(Context ctx) {
        return prefs(ctx).getBoolean("reminders_on", true);
    }

    static void setRemindersOn(Context ctx, boolean on) {
        prefs(ctx).edit().putBoolean("reminders_on", on).apply();
    }

    static int leadMinutes(Context ctx) {
        return prefs(ctx).getInt("lead_minutes", 10);
    }

    static boolean hasCache(Context ctx, int id) {
        return prefs(ctx).contains("times_" + id);
    }

    /**
     * Fetches the mosque's timetable from the server into the cache, on the caller's thread.
     * A fresh cache is kept unless forced; a failed fetch keeps the old cache and is only logged.
     */
    static void refresh(Context ctx, int id, boolean force) {
        if (id <= 0) return;
        SharedPreferences p = prefs(ctx);
        long now = System.currentTimeMillis();
        long age = now - p.getLong("fetched_" + id, 0);
        if (!force && hasCache(ctx, id) && age < FRESH_MS) return;
        String from = today(now).minusDays(1).toString();
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(p.getString(KEY_SERVER, DEFAULT_SERVER)
                    + "/masjids/" + id + "/times?from=" + from + "&days=" + DAYS).openConnection();
            c.setConnectTimeout(10_000);
            c.setReadTimeout(15_000);
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w("MasjidWear", "times " + id + ": HTTP " + c.getResponseCode());
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            JSONArray days = new JSONObject(body.toString(StandardCharsets.UTF_8.name()))
                    .getJSONArray("days");
            if (days.length() == 0) return;
            p.edit().putString("times_" + id, days.toString()).putLong("fetched_" + id, now).apply();
        } catch (Exception e) {
            Log.w("MasjidWear", "times " + id + ": " + e);
        } finally {
            if (c != null) c.disconnect();
        }
    }

    static Model compute(Context ctx) {
        return compute(ctx, activeMasjidId(ctx));
    }

    static Model compute(Context ctx, int id) {
        Model m = new Model();
        m.mosqueName = mosqueName(ctx, id);
        long now = System.currentTimeMillis();
        LocalDate today = today(now);
        JSONArray days = cache(ctx, id);
        Slot prev = null, next = null;
        for (Slot s : slots(days)) {
            if (s.ms <= now) prev = s;
            else if (next == null) next = s;
        }
        if (next == null || day(days, today) == null) return m;

        // Once today's last jamaah is past, the next one is tomorrow's and so is the table.
        m.empty = false;
        m.nextIsTomorrow = next.date.isAfter(today);
        m.nextName = NAMES[next.col];
        m.nextJamaah = time(next.day, "jamaah", next.col);
        m.nextBegin = time(next.day, "begin", next.col);
        m.nextMs = next.ms;
        m.prevMs = prev != null ? prev.ms : at(next.date, "00:00");
        m.rowNextIndex = prayerIndex(next.col);
        m.hijri = next.day.optString("hijri", "");
        for (int col = 0; col < NAMES.length; col++) {
            Row r = new Row();
            r.name = NAMES[col];
            r.begin = orDash(time(next.day, "begin", col));
            r.jamaah = orDash(time(next.day, "jamaah", col));
            r.isSunrise = col == SUNRISE;
            r.prayerIndex = prayerIndex(col);
            r.isNext = col == next.col;
            String t = due(next.day, col);
            r.passed = t != null && at(next.date, t) <= now;
            m.table.add(r);
        }
        return m;
    }

    /** The next jamaah instants after now, ascending, at most max. */
    static long[] upcomingJamaahMs(Context ctx, int id, int max) {
        long now = System.currentTimeMillis();
        List<Long> out = new ArrayList<>();
        for (Slot s : slots(cache(ctx, id))) {
            if (s.ms > now && out.size() < max) out.add(s.ms);
        }
        long[] a = new long[out.size()];
        for (int i = 0; i < a.length; i++) a[i] = out.get(i);
        return a;
    }

    /** The prayer whose jamaah is at that instant, or "". */
    static String prayerAt(Context ctx, int id, long ms) {
        for (Slot s : slots(cache(ctx, id))) {
            if (s.ms == ms) return NAMES[s.col];
        }
        return "";
    }

    static String hijriLong(Model m) {
        return m.hijri == null ? "" : m.hijri;
    }

    /** "17 Jumada al-Ula 1448" gives "17 Jum". */
    static String hijriShort(Model m) {
        String[] parts = hijriLong(m).split(" ");
        if (parts.length < 2) return hijriLong(m);
        return parts[0] + " " + parts[1].substring(0, Math.min(3, parts[1].length()));
    }

    static int prayerColor(Context ctx, int prayerIndex, boolean isSunrise) {
        return ctx.getColor(isSunrise ? R.color.prayer_sunrise : COLORS[prayerIndex]);
    }

    static String orDash(String time) {
        return time == null || time.isEmpty() ? "—" : time;
    }

    /** "1h 24m", or "24m" under an hour; part minutes count as whole ones. */
    static String countdown(long ms) {
        long min = Math.max(0, (ms + 59_999) / 60_000);
        return min >= 60 ? min / 60 + "h " + min % 60 + "m" : min + "m";
    }

    // ---------- the cache ----------

    private static String mosqueName(Context ctx, int id) {
        JSONArray list = mosques(ctx);
        for (int i = 0; i < list.length(); i++) {
            JSONObject m = list.optJSONObject(i);
            if (m != null && m.optInt("id", -1) == id) return m.optString("name", "Masjid " + id);
        }
        return id > 0 ? "Masjid " + id : "";
    }

    private static JSONArray cache(Context ctx, int id) {
        try {
            return new JSONArray(prefs(ctx).getString("times_" + id, "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private static List<Slot> slots(JSONArray days) {
        List<Slot> out = new ArrayList<>();
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.optJSONObject(i);
            if (day == null) continue;
            LocalDate date = LocalDate.parse(day.optString("date"));
            for (int col = 0; col < NAMES.length; col++) {
                String t = due(day, col);
                if (col == SUNRISE || t == null) continue;
                Slot s = new Slot();
                s.ms = at(date, t);
                s.date = date;
                s.day = day;
                s.col = col;
                out.add(s);
            }
        }
        out.sort((a, b) -> Long.compare(a.ms, b.ms));
        return out;
    }

    private static JSONObject day(JSONArray days, LocalDate date) {
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.optJSONObject(i);
            if (day != null && date.toString().equals(day.optString("date"))) return day;
        }
        return null;
    }

    /** The "hh:mm" in that column of the day's begin or jamaah times, null when missing. */
    private static String time(JSONObject day, String kind, int col) {
        JSONArray a = day.optJSONArray(kind);
        String t = a == null ? "" : a.optString(col, "");
        return t.isEmpty() ? null : t;
    }

    /** When that column is due: its jamaah, else its begin (Sunrise has only a begin). */
    private static String due(JSONObject day, int col) {
        String t = time(day, "jamaah", col);
        return t != null ? t : time(day, "begin", col);
    }

    private static int prayerIndex(int col) {
        return col == SUNRISE ? -1 : col < SUNRISE ? col : col - 1;
    }

    private static LocalDate today(long now) {
        return Instant.ofEpochMilli(now).atZone(LONDON).toLocalDate();
    }

    private static long at(LocalDate date, String hhmm) {
        return date.atTime(LocalTime.parse(hhmm)).atZone(LONDON).toInstant().toEpochMilli();
    }
}
