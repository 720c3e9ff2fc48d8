/*
 * Exercises PrayerData against a local server loaded from the mosque stubs, with the clock at
 * 14:00 London and LIST synced before each test. The tests cover refresh's fetch rules, how
 * compute picks the next and previous jamaah and marks the table's rows, and the list of upcoming
 * jamaahs the reminders use.
 */
package uk.co.dorsarix.masjid247.wear;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import uk.co.dorsarix.masjid247.server.TimetableServer;

/** Times from the server, and the Model rules every screen rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "uk.co.dorsarix.masjid247.wear")
public class PrayerDataTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private TimetableServer server;

    @Before
    public void setUp() throws Exception {
        // Each test starts with nothing fetched, so its first refresh always reaches the server.
        server = Host.emptyWatch(ctx, "2026-03-10T14:00");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fetchesOnceWhileFreshAndKeepsTheCacheWhenAFetchFails() {
        PrayerData.refresh(ctx, 101, false);
        // This call finds a cache younger than six hours and returns without a request.
        PrayerData.refresh(ctx, 101, false);
        assertEquals(1, server.requests());
        assertTrue(PrayerData.hasCache(ctx, 101));
        PrayerData.refresh(ctx, 101, true);
        assertEquals(2, server.requests());

        PrayerData.refresh(ctx, 999, true);   // unknown to the server: 404
        assertFalse(PrayerData.hasCache(ctx, 999));

        server.stop();
        // With the server down, the forced fetch fails and is only logged; the earlier cache still
        // gives Asr's jamaah.
        PrayerData.refresh(ctx, 101, true);
        assertEquals("15:26", PrayerData.compute(ctx).nextJamaah);
    }

    @Test
    public void nextPrayerPassedRowsAndTheRollOverToTomorrow() {
        PrayerData.refresh(ctx, 101, true);
        // At 14:00 Dhuhr's jamaah (12:31) has passed and Asr's (15:26) is next, while nextBegin is
        // Asr's begin time, 15:16.
        PrayerData.Model m = PrayerData.compute(ctx);
        assertEquals("Al-Noor Masjid", m.mosqueName);
        assertEquals("Asr", m.nextName);
        assertEquals("15:16", m.nextBegin);
        assertFalse(m.nextIsTomorrow);
        assertEquals(Host.at("2026-03-10T15:26"), m.nextMs);
        assertEquals(Host.at("2026-03-10T12:31"), m.prevMs);
        assertEquals("21 Ramadan 1447", m.hijri);
        boolean[] passed = new boolean[6], next = new boolean[6];
        for (int i = 0; i < 6; i++) {
            passed[i] = m.table.get(i).passed;
            next[i] = m.table.get(i).isNext;
        }
        // Sunrise has no jamaah, so it counts as passed by its begin time and shows a dash in the
        // jamaah column.
        assertArrayEquals(new boolean[]{true, true, true, false, false, false}, passed);
        assertArrayEquals(new boolean[]{false, false, false, true, false, false}, next);
        assertEquals("—", m.table.get(1).jamaah);

        // After Isha's jamaah: tomorrow's Fajr and tomorrow's table, nothing passed.
        long now = Host.at("2026-03-10T22:00");
        // 22:00 is after Isha's 19:31, so the next slot is tomorrow's Fajr; rows are checked
        // against tomorrow's date, so none has passed, and the hijri date comes from tomorrow's
        // entry.
        m = PrayerData.compute(ctx);
        assertTrue(m.nextIsTomorrow);
        assertEquals("Fajr", m.nextName);
        assertEquals("05:09", m.nextJamaah);
        assertEquals(Host.at("2026-03-10T19:31"), m.prevMs);
        assertEquals("04:49", m.table.get(0).begin);
        assertFalse(m.table.get(5).passed);
        assertEquals("22 Ramadan 1447", m.hijri);
        // From 22:00 to 05:09 is 429 minutes, shown as 7h 9m.
        assertEquals("7h 9m", PrayerData.countdown(m.nextMs - now));
    }

    @Test
    public void upcomingJamaahsRunAcrossMidnight() {
        PrayerData.refresh(ctx, 101, true);
        // The clock moves on without a new fetch; the cache from 14:00 covers seven days from
        // yesterday at five jamaahs a day, which is enough for 12 upcoming ones.
        Host.at("2026-03-10T19:00");
        long[] up = PrayerData.upcomingJamaahMs(ctx, 101, 12);
        assertEquals(12, up.length);
        assertEquals(Host.at("2026-03-10T19:31"), up[0]);
        assertEquals(Host.at("2026-03-11T05:09"), up[1]);
        for (int i = 1; i < up.length; i++) assertTrue(up[i] > up[i - 1]);
        // prayerAt matches only an exact instant, so one minute later gives an empty name.
        assertEquals("Fajr", PrayerData.prayerAt(ctx, 101, up[1]));
        assertEquals("", PrayerData.prayerAt(ctx, 101, up[1] + 60_000));
    }
}
