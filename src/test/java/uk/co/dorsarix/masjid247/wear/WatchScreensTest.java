/*
 * Checks the watch's main screen, its refresh and reminders buttons, and the mosque picker through
 * Robolectric, with the app's own package instrumented. Each test prepares its state through Host
 * helpers and keeps the returned TimetableServer in a field, so tearDown can stop it. The main
 * activity is opened through open(), which waits for the tile update request that ends onResume's
 * refresh. Assertions then read views by id, the countdown bar, ReminderReceiver alarm counts and
 * PrayerData directly.
 */
package uk.co.dorsarix.masjid247.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import uk.co.dorsarix.masjid247.server.TimetableServer;

/** The main screen, its two buttons, and the mosque picker. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "uk.co.dorsarix.masjid247.wear")
public class WatchScreensTest {
    /**
     * The application context is the one the code under test writes to, so PrayerData and alarm
     * lookups in the assertions see the activity's state.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Only the last server assigned here is stopped in tearDown, so a test that replaces it
     * mid-way must stop the earlier one itself.
     */
    private TimetableServer server;

    @After
    public void tearDown() {
        // Null when a test never starts a server, as the empty picker test does.
        if (server != null) server.stop();
    }

    /**
     * Returns only after the tile update request is seen, so the views asserted on already reflect
     * the refresh.
     */
    private MainWatchActivity open() throws InterruptedException {
        MainWatchActivity a = Robolectric.buildActivity(MainWatchActivity.class).setup().get();
        // onResume's own refresh ends by asking the tile to update.
        Host.until(() -> Host.updateAsked(PrayerTileService.class));
        return a;
    }

    private static String text(Activity a, int id) {
        // Looks up through the decor view, so activities and table rows share one lookup.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenShowsTheNextPrayerAndTheDayAndDimsInAmbient() throws Exception {
        server = Host.watch(ctx, "2026-03-10T14:00");
        MainWatchActivity a = open();
        assertEquals("Al-Noor Masjid  ▾", text(a, R.id.mosqueChip));
        assertEquals("Asr", text(a, R.id.nextName));
        // The large time is the jamaah, 15:26, while Begins shows the begin time, 15:16. The
        // countdown runs to the jamaah: 15:26 minus 14:00 is 86 minutes, shown as 1h 26m.
        assertEquals("15:26", text(a, R.id.nextTime));
        assertEquals("in 1h 26m", text(a, R.id.nextCountdown));
        assertEquals("Begins 15:16", text(a, R.id.nextBegins));
        assertEquals(508, ((ProgressBar) a.findViewById(R.id.countdownBar)).getProgress());
        assertEquals("Today · 21 RAMADAN 1447", text(a, R.id.todayLabel));
        LinearLayout table = a.findViewById(R.id.table);
        assertEquals(6, table.getChildCount());
        assertEquals("Dhuhr", text(table.getChildAt(2), R.id.rowName));
        // Rows follow the order Fajr, Sunrise, Dhuhr, Asr, Maghrib, Isha. At 14:00 Dhuhr at index
        // 2 has passed and is dimmed to 0.45, Asr at index 3 carries the next-prayer background,
        // and Maghrib at index 4 stays at full alpha.
        assertEquals(0.45f, table.getChildAt(2).findViewById(R.id.rowName).getAlpha(), 0.001);
        assertNotNull(table.getChildAt(3).getBackground());
        assertEquals(1f, table.getChildAt(4).findViewById(R.id.rowName).getAlpha(), 0.001);
        assertEquals(View.GONE, a.findViewById(R.id.emptyState).getVisibility());

        // Ambient is entered by calling the callback directly, as nothing in the test environment
        // switches the activity to ambient. Entering hides the table, its header and the chip, but
        // keeps the next-prayer card and the clock.
        a.getAmbientCallback().onEnterAmbient(new Bundle());
        assertEquals(View.GONE, a.findViewById(R.id.table).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tableHead).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.mosqueChip).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.nextCard).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.clock).getVisibility());
        a.getAmbientCallback().onExitAmbient();
        assertEquals(View.VISIBLE, a.findViewById(R.id.table).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.mosqueChip).getVisibility());
    }

    @Test
    public void refreshButtonFetchesAndShowsTheTimes() throws Exception {
        server = Host.emptyWatch(ctx, "2026-03-10T14:00");
        server.stop();                        // the first, unforced fetch fails
        MainWatchActivity a = open();
        // With the first fetch failing, the screen has no times to show and shows the empty state.
        assertEquals(View.VISIBLE, a.findViewById(R.id.emptyState).getVisibility());

        server = Host.server(ctx);
        // The click sets the button to Loading… at once. The test then waits for the button to
        // read Refresh again, which marks the forced fetch as finished.
        a.findViewById(R.id.refreshBtn).performClick();
        assertEquals("Loading…", text(a, R.id.refreshBtn));
        Host.until(() -> "Refresh".equals(text(a, R.id.refreshBtn)));
        // A count of one proves the click sent a single request to the new server.
        assertEquals(1, server.requests());
        assertEquals("Asr", text(a, R.id.nextName));
        assertEquals(View.GONE, a.findViewById(R.id.emptyState).getVisibility());
        // A successful refresh also asks the complication to update and arms the same 12 reminder
        // alarms seen when times are already present.
        assertTrue(Host.updateAsked(NextPrayerComplicationService.class));
        assertEquals(12, Host.alarms(ctx, ReminderReceiver.class).size());
    }

    @Test
    public void remindersToggleCancelsAndArmsTheAlarms() throws Exception {
        server = Host.watch(ctx, "2026-03-10T14:00");
        MainWatchActivity a = open();
        assertEquals(12, Host.alarms(ctx, ReminderReceiver.class).size());
        // Each click flips reminders: off cancels every ReminderReceiver alarm, and on arms the
        // same 12 again.
        a.findViewById(R.id.remindersBtn).performClick();
        assertEquals("Reminders off", text(a, R.id.remindersBtn));
        assertEquals(0, Host.alarms(ctx, ReminderReceiver.class).size());
        a.findViewById(R.id.remindersBtn).performClick();
        assertEquals("Reminders on", text(a, R.id.remindersBtn));
        assertEquals(12, Host.alarms(ctx, ReminderReceiver.class).size());
    }

    @Test
    public void pickerPinsTheTappedMosqueAndFetchesItsTimes() throws Exception {
        server = Host.watch(ctx, "2026-03-10T14:00");
        MainWatchActivity main = open();
        // Robolectric records the started activity but does not launch it, so the picker is built
        // by hand below.
        main.findViewById(R.id.mosqueChip).performClick();
        assertEquals(MosquePickerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        MosquePickerActivity p = Robolectric.buildActivity(MosquePickerActivity.class).setup().get();
        LinearLayout list = p.findViewById(R.id.list);
        assertEquals(2, list.getChildCount());
        // The active mosque is the first child and carries a check mark; the other mosque carries
        // its full name with area as its content description.
        assertEquals("✓  Al-Noor Masjid", ((Button) list.getChildAt(0)).getText().toString());
        assertEquals("Green Lane Mosque, Small Heath", list.getChildAt(1).getContentDescription());
        // The tap finishes the picker and pins mosque 102 at once. Its times arrive later, so the
        // test waits for both the complication update and a cache for 102.
        list.getChildAt(1).performClick();
        assertTrue(p.isFinishing());
        assertEquals(102, PrayerData.activeMasjidId(ctx));
        Host.until(() -> Host.updateAsked(NextPrayerComplicationService.class)
                && PrayerData.hasCache(ctx, 102));
        // compute reads the cached data for the active mosque, so a non-empty result under the new
        // name shows that the fetch landed.
        assertEquals("Green Lane Mosque", PrayerData.compute(ctx).mosqueName);
        assertFalse(PrayerData.compute(ctx).empty);
    }

    @Test
    public void pickerWithNoMosquesShowsTheDisabledLine() {
        // No server was started and no mosque list was delivered, so the picker falls back to a
        // single disabled line.
        MosquePickerActivity p = Robolectric.buildActivity(MosquePickerActivity.class).setup().get();
        LinearLayout list = p.findViewById(R.id.list);
        assertEquals(1, list.getChildCount());
        assertEquals("No times", ((TextView) list.getChildAt(0)).getText().toString());
        assertFalse(list.getChildAt(0).isEnabled());
    }
}
