/*
 * Keeps one reminder alarm armed for each upcoming Jamaah, firing the configured lead time before
 * it. rearm first cancels the alarms from the last run, using the slot count stored under
 * KEY_ARMED in PrayerData's preferences. It then arms new alarms in consecutive slots from zero,
 * so the next rearm can find each one by slot alone. intentFor builds the broadcast for a slot,
 * and clockOf formats the Jamaah time carried in its extras.
 */
package uk.co.dorsarix.masjid247.wear;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Arms one exact alarm per upcoming Jamaah (up to {@link #MAX_REMINDERS}),
 * firing {@link ReminderReceiver} the configured lead time before it.
 * Every {@link #rearm} call cancels all previously-armed alarms and
 * rebuilds them from {@link PrayerData}.
 */
final class ReminderScheduler {
    static final String CHANNEL = "prayer_reminders";
    static final String EXTRA_NAME = "prayer";
    static final String EXTRA_TIME = "time";
    static final String EXTRA_MOSQUE = "mosque";

    /**
     * Count of slots armed last time; cancelling relies on slots 0 to count-1 being the only ones
     * used.
     */
    private static final String KEY_ARMED = "armed_count";
    /**
     * Slot n uses request code REQ_BASE + n, so at most 900000 to 900011.
     */
    private static final int REQ_BASE = 900000;
    private static final int MAX_REMINDERS = 12;

    private ReminderScheduler() {
    }

    static void ensureChannel(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null && manager.getNotificationChannel(CHANNEL) == null) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL, context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(context.getString(R.string.reminder_channel_desc));
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{0, 220, 140, 220});
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Tear down every previously-armed alarm, then (if reminders are on and
     * we know this mosque's next Jamaahs) arm one alarm per upcoming one.
     */
    static synchronized void rearm(Context context) {
        ensureChannel(context);
        AlarmManager am = context.getSystemService(AlarmManager.class);
        if (am == null) {
            return;
        }
        SharedPreferences prefs = PrayerData.prefs(context);
        int previous = prefs.getInt(KEY_ARMED, 0);
        for (int i = 0; i < previous; i++) {
            // Extras do not count when PendingIntents are matched, so this bare lookup still finds
            // the alarm armed in slot i, or null if none exists.
            PendingIntent pi = intentFor(context, i, null, null, null, true);
            if (pi != null) {
                am.cancel(pi);
            }
        }
        // Cleared before the early returns, so turning reminders off leaves zero armed slots
        // recorded.
        prefs.edit().putInt(KEY_ARMED, 0).apply();

        if (!PrayerData.remindersOn(context)) {
            return;
        }
        int id = PrayerData.activeMasjidId(context);
        long[] times = PrayerData.upcomingJamaahMs(context, id, MAX_REMINDERS);
        if (times.length == 0) {
            return;
        }
        String mosque = PrayerData.compute(context, id).mosqueName;
        int lead = PrayerData.leadMinutes(context);
        long now = System.currentTimeMillis();
        int armed = 0;
        for (long jamaah : times) {
            // With a 10-minute lead, fire is 600000 ms before the Jamaah.
            long fire = jamaah - lead * 60000L;
            // Skips times already past or less than five seconds away.
            if (fire <= now + 5000L) {
                continue;
            }
            String name = PrayerData.prayerAt(context, id, jamaah);
            if (name.isEmpty()) {
                continue;
            }
            // Uses the armed count, not the loop position, so skipped times leave no gaps in the
            // slots.
            PendingIntent pi = intentFor(context, armed, name, clockOf(jamaah), mosque, false);
            if (pi == null) {
                continue;
            }
            try {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, fire, pi);
            } catch (SecurityException denied) {
                // Exact alarms not permitted: fall back to inexact so the
                // reminder still arrives, possibly late.
                am.set(AlarmManager.RTC_WAKEUP, fire, pi);
            }
            // Counted whether the exact or the inexact alarm was set.
            armed++;
        }
        prefs.edit().putInt(KEY_ARMED, armed).apply();
        Log.i("MasjidWear", "armed " + armed + " watch reminders (lead " + lead + "m)");
    }

    private static PendingIntent intentFor(Context context, int slot, String name, String time,
                                           String mosque, boolean lookupOnly) {
        Intent intent = new Intent(context, ReminderReceiver.class);
        if (!lookupOnly) {
            intent.putExtra(EXTRA_NAME, name);
            intent.putExtra(EXTRA_TIME, time);
            intent.putExtra(EXTRA_MOSQUE, mosque);
        }
        int flags = PendingIntent.FLAG_IMMUTABLE
                | (lookupOnly ? PendingIntent.FLAG_NO_CREATE : PendingIntent.FLAG_UPDATE_CURRENT);
        return PendingIntent.getBroadcast(context, REQ_BASE + slot, intent, flags);
    }

    private static String clockOf(long epochMs) {
        // Always uses London time, whatever the device's zone.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Europe/London"));
        cal.setTimeInMillis(epochMs);
        int h = cal.get(Calendar.HOUR_OF_DAY);
        int m = cal.get(Calendar.MINUTE);
        // Zero-pads both fields, so 7 hours and 5 minutes gives "07:05".
        return (h < 10 ? "0" : "") + h + ":" + (m < 10 ? "0" : "") + m;
    }
}
