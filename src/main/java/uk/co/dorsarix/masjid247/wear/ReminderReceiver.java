/*
 * Posts a jamāʿah reminder from the prayer name, time and mosque extras that ReminderScheduler
 * puts on the intent. A missing or empty name ends the call before any work, so no notification,
 * rearm or refresh happens then. Otherwise the channel is made sure of, a title and body are
 * built, and the notification is posted. Then the scheduler is re-armed and every surface is
 * refreshed.
 */
package uk.co.dorsarix.masjid247.wear;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Fires ahead of a jamaah. Posts a local notification to the watch directly;
 * tapping opens the app. On fire we also re-arm (advance to the next prayer)
 * and refresh the surfaces.
 */
public class ReminderReceiver extends BroadcastReceiver {
  /**
   * A fixed id, so each new reminder replaces one that is still showing.
   */
  private static final int NOTIF_ID = 9101;

  @Override
  public void onReceive(Context context, Intent intent) {
    String prayer = intent.getStringExtra(ReminderScheduler.EXTRA_NAME);
    String time = intent.getStringExtra(ReminderScheduler.EXTRA_TIME);
    String mosque = intent.getStringExtra(ReminderScheduler.EXTRA_MOSQUE);
    if (prayer == null || prayer.isEmpty()) return;

    ReminderScheduler.ensureChannel(context);

    int lead = PrayerData.leadMinutes(context);
    // With a lead of 10, the title reads "Asr jamāʿah in 10 min"; a lead of 0 or less drops the
    // suffix.
    String title = lead > 0 ? prayer + " jamāʿah in " + lead + " min" : prayer + " jamāʿah";
    StringBuilder body = new StringBuilder();
    // The body joins mosque and time with " · " only when both are present. Either one alone
    // stands by itself, and the body is empty if neither is present.
    if (mosque != null && !mosque.isEmpty()) body.append(mosque);
    if (time != null && !time.isEmpty()) {
      if (body.length() > 0) body.append(" · ");
      body.append(time);
    }

    // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent. CLEAR_TOP brings an
    // existing activity to the front instead of stacking another.
    PendingIntent open = PendingIntent.getActivity(context, 0,
        new Intent(context, MainWatchActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP),
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    NotificationCompat.Builder n = new NotificationCompat.Builder(context, ReminderScheduler.CHANNEL)
        .setSmallIcon(R.drawable.ic_dome)
        .setColor(context.getColor(R.color.brand_periwinkle))
        .setContentTitle(title)
        .setContentText(body.toString())
        .setCategory(NotificationCompat.CATEGORY_REMINDER)
        .setPriority(NotificationCompat.PRIORITY_HIGH) // heads-up
        .setAutoCancel(true)
        .setContentIntent(open);

    // A SecurityException from notify is logged and swallowed, so the rearm and the refresh below
    // still run.
    try {
      NotificationManagerCompat.from(context).notify(NOTIF_ID, n.build());
    } catch (SecurityException e) {
      Log.w("MasjidWear", "reminder blocked: " + e.getMessage());
    }

    // Advance to the next prayer and refresh every surface.
    ReminderScheduler.rearm(context);
    Surfaces.refreshAll(context);
  }
}
