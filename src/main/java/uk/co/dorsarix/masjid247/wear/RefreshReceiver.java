package uk.co.dorsarix.masjid247.wear;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Fires when the periodic refresh alarm lands. Re-pulls the active masjid's times
 * off the main thread, re-arms reminders, pokes every surface, then re-arms itself
 * for the next pull (every 6h = 4x/day).
 */
public class RefreshReceiver extends BroadcastReceiver {
  /**
   * A fixed request code with the same intent means FLAG_UPDATE_CURRENT replaces the pending alarm
   * instead of stacking a second one.
   */
  private static final int REQ = 940_000;
  // 6 hours, in ms.
  private static final long PERIOD_MS = 6L * 60 * 60 * 1000;

  @Override
  public void onReceive(Context context, Intent intent) {
    // The worker thread outlives this call, so it keeps the application context.
    final Context app = context.getApplicationContext();
    // Do the network work off the main thread; goAsync keeps the receiver alive.
    final PendingResult pr = goAsync();
    new Thread(() -> {
      try {
        int id = PrayerData.activeMasjidId(app);
        PrayerData.refresh(app, id, true);
        // Fresh times may move the reminders, so re-seed them and rebind every surface.
        ReminderScheduler.rearm(app);
        Surfaces.refreshAll(app);
        Log.i("MasjidWear", "watch refresh done for masjid " + id);
      } catch (Throwable t) {
        Log.w("MasjidWear", "watch refresh: " + t.getMessage());
      } finally {
        // This runs in finally so the chain survives a failed refresh. Without it, one exception
        // would end the periodic pulls.
        scheduleNext(app);
        // Must be called exactly once, after all the work, to release the broadcast goAsync is
        // holding.
        pr.finish();
      }
    }).start();
  }

  /** Schedule the next refresh one period out. */
  static void scheduleNext(Context context) {
    AlarmManager am = context.getSystemService(AlarmManager.class);
    if (am == null) return;
    Intent intent = new Intent(context, RefreshReceiver.class);
    PendingIntent pi = PendingIntent.getBroadcast(context, REQ, intent,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    long when = System.currentTimeMillis() + PERIOD_MS;
    try {
      // Exact alarms throw SecurityException when the app may not schedule them. It falls back to
      // an inexact alarm at the same time.
      am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, when, pi);
    } catch (SecurityException e) {
      am.set(AlarmManager.RTC_WAKEUP, when, pi);
    }
  }
}
