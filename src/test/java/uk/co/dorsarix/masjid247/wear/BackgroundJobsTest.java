/*
 * Drives the watch's background paths through Robolectric against a local timetable server: the
 * phone's mosque sync into preferences, the reminder alarms and their notification, and the
 * six-hourly refresh alarm. Each test sets the clock with Host.at, starts a server through a Host
 * helper and waits on background threads with Host.until. Host.until gives up silently after about
 * 10 s, so the assertions that follow it carry the check. Instrumenting the app package is what
 * lets the app see the test clock.
 */
package uk.co.dorsarix.masjid247.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import uk.co.dorsarix.masjid247.server.TimetableServer;

/** The phone's mosque list, the reminders, the background refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "uk.co.dorsarix.masjid247.wear")
public class BackgroundJobsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private TimetableServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The raw list as last stored, or null if none, so the comparison sees whether a bad sync
     * wrote anything at all.
     */
    private String stored() {
        return PrayerData.prefs(ctx).getString("mosques_json", null);
    }

    @Test
    public void phoneListIsFilteredStoredAndNeverOverwrittenByABadOne() throws Exception {
        Host.at("2026-03-10T14:00");
        server = Host.server(ctx);
        // The file's mosque 103 is given id 0, which the sync drops; the stored list keeps file
        // order, so 102 sits second.
        Host.phoneSends(Host.mosqueFile().replace("\"id\": 103", "\"id\": 0"));
        JSONArray list = PrayerData.mosques(ctx);
        assertEquals(2, list.length());            // 103 made id 0, 104 disabled
        assertEquals(102, list.getJSONObject(1).getInt("id"));
        // Waits for mosque 101's cache and a tile update request; the 12 alarms asserted next are
        // armed from that cache.
        Host.until(() -> PrayerData.hasCache(ctx, 101) && Host.updateAsked(PrayerTileService.class));
        assertEquals(12, Host.alarms(ctx, ReminderReceiver.class).size());

        String before = stored();
        // An empty list, a list holding only a disabled mosque, and unparseable text must each
        // leave the stored list exactly as it was.
        Host.phoneSends("[]");
        Host.phoneSends("[{\"id\":105,\"enabled\":false}]");
        Host.phoneSends("not json");
        assertEquals(before, stored());

        // The pinned mosque leaves the list: unpinned, and the first one is active again.
        PrayerData.setActiveMasjidId(ctx, 102);
        // Swapping 102 for 103 in LIST drops the pinned mosque, so the pin is cleared to 0 and
        // activeMasjidId falls back to the first entry, 101.
        Host.phoneSends(Host.LIST.replace("102", "103"));
        assertEquals(0, PrayerData.prefs(ctx).getInt("active_masjid_id", 0));
        assertEquals(101, PrayerData.activeMasjidId(ctx));
        // Waits until the server has counted two requests, one more than the first sync caused.
        Host.until(() -> server.requests() == 2);
    }

    @Test
    public void remindersArmAheadOfEachJamaahAndNotify() throws Exception {
        server = Host.watch(ctx, "2026-03-10T14:00");
        // Host.watch has fetched mosque 101 at 14:00, so rearming works from that cache with the
        // default 10-minute lead.
        ReminderScheduler.rearm(ctx);
        ReminderScheduler.rearm(ctx);             // the previous set is cancelled, not doubled
        List<ScheduledAlarm> alarms = Host.alarms(ctx, ReminderReceiver.class);
        assertEquals(12, alarms.size());
        // Asr's jamaah is at 15:26 and the lead is 10 minutes, so the soonest alarm is at 15:16.
        assertEquals(Host.at("2026-03-10T15:16"), alarms.get(0).triggerAtTime);

        // Replays the first alarm's saved intent, as the alarm manager would deliver it.
        Intent fired = shadowOf(alarms.get(0).operation).getSavedIntent();
        new ReminderReceiver().onReceive(ctx, fired);
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("prayer_reminders", n.getChannelId());
        assertEquals("Asr jamāʿah in 10 min", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Al-Noor Masjid · 15:26", n.extras.getString(Notification.EXTRA_TEXT));

        // An intent with none of the alarm's extras must post nothing, so the count stays at one.
        new ReminderReceiver().onReceive(ctx, new Intent(ctx, ReminderReceiver.class));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void backgroundRefreshFetchesAndSchedulesTheNextOneEvenAfterAFailure() throws Exception {
        // Nothing is cached yet, so the first firing of the refresh alarm has to fetch.
        server = Host.emptyWatch(ctx, "2026-03-10T14:00");
        long now = Host.at("2026-03-10T14:00");
        RefreshReceiver.scheduleNext(ctx);
        ScheduledAlarm alarm = Host.alarms(ctx, RefreshReceiver.class).get(0);
        // Six hours after 14:00, the same length as the cache's freshness window, so each
        // background run finds the cache stale.
        assertEquals(now + 6 * 3600_000L, alarm.triggerAtTime);

        AlarmManager am = ctx.getSystemService(AlarmManager.class);
        // Cancels the alarm, then fires it by hand; with the old alarm gone, any alarm that
        // reappears must have been armed by the receiver.
        am.cancel(alarm.operation);
        alarm.operation.send();
        Host.until(() -> !Host.alarms(ctx, RefreshReceiver.class).isEmpty());
        assertEquals(1, server.requests());
        assertTrue(PrayerData.hasCache(ctx, 101));

        // With the server stopped the fetch fails, yet the receiver must still arm the next run;
        // the clock has not moved, so the trigger is again 20:00.
        server.stop();
        am.cancel(alarm.operation);
        ctx.sendBroadcast(new Intent(ctx, RefreshReceiver.class));
        Host.until(() -> !Host.alarms(ctx, RefreshReceiver.class).isEmpty());
        assertEquals(now + 6 * 3600_000L, Host.alarms(ctx, RefreshReceiver.class).get(0).triggerAtTime);
    }
}
