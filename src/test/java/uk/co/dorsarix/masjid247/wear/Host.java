package uk.co.dorsarix.masjid247.wear;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import uk.co.dorsarix.masjid247.server.TimetableServer;

/** The host's and the phone's part, as the launcher and the tests play them. */
final class Host {
    static final Path MOSQUES = Paths.get("stubs/server/mosques.json");
    /** Two of the server's mosques, as the phone syncs them. */
    static final String LIST = "[{\"id\":101,\"name\":\"Al-Noor Masjid\",\"area\":\"Whitechapel\"},"
            + "{\"id\":102,\"name\":\"Green Lane Mosque\",\"area\":\"Small Heath\"}]";

    private Host() {
    }

    /** Starts the timetable server stand-in and points the watch's server setting at it. */
    static TimetableServer server(Context ctx) throws Exception {
        TimetableServer server = TimetableServer.start(MOSQUES);
        PrayerData.prefs(ctx).edit().putString(PrayerData.KEY_SERVER, server.url()).commit();
        return server;
    }

    /** The phone's Data Layer delivering a changed mosque list to the watch. */
    static void phoneSends(String json) {
        DataMap map = new DataMap();
        map.putString(MosqueSyncService.KEY_JSON, json);
        DataItem item = mock(DataItem.class);
        when(item.getUri()).thenReturn(Uri.parse("wear://phone" + MosqueSyncService.PATH));
        when(item.getData()).thenReturn(map.toByteArray());
        when(item.freeze()).thenReturn(item);
        DataEvent event = mock(DataEvent.class);
        when(event.getType()).thenReturn(DataEvent.TYPE_CHANGED);
        when(event.getDataItem()).thenReturn(item);
        DataEventBuffer events = mock(DataEventBuffer.class);
        when(events.iterator()).thenReturn(Collections.singletonList(event).iterator());
        Robolectric.setupService(MosqueSyncService.class).onDataChanged(events);
    }

    static String mosqueFile() throws Exception {
        return Files.readString(MOSQUES);
    }

    /**
     * Sets the watch's clock to a London wall time. The app sees it where Robolectric instruments
     * the app's package (the tests' @Config).
     */
    static long at(String londonTime) {
        long ms = LocalDateTime.parse(londonTime).atZone(ZoneId.of("Europe/London")).toInstant().toEpochMilli();
        SystemClock.setCurrentTimeMillis(ms);
        return ms;
    }

    /** A watch at that time with LIST synced and nothing fetched yet. */
    static TimetableServer emptyWatch(Context ctx, String londonTime) throws Exception {
        at(londonTime);
        TimetableServer server = server(ctx);
        PrayerData.prefs(ctx).edit().putString("mosques_json", LIST).commit();
        return server;
    }

    /** The same, with the first mosque's times fetched. */
    static TimetableServer watch(Context ctx, String londonTime) throws Exception {
        TimetableServer server = emptyWatch(ctx, londonTime);
        PrayerData.refresh(ctx, 101, true);
        return server;
    }

    /** Runs the main looper while background threads work, until the condition holds. */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether an update of that tile or complication service was asked of the host. */
    static boolean updateAsked(Class<?> surface) {
        Context ctx = RuntimeEnvironment.getApplication();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        synchronized (sent) {
            for (Intent i : new ArrayList<>(sent)) {
                Bundle b = i.getExtras();
                if (b == null) continue;
                for (String k : b.keySet()) {
                    if (new ComponentName(ctx, surface).equals(b.get(k))) return true;
                }
            }
        }
        return false;
    }

    /** The alarms armed for that receiver, soonest first. */
    static List<ScheduledAlarm> alarms(Context ctx, Class<?> receiver) {
        List<ScheduledAlarm> out = new ArrayList<>();
        for (ScheduledAlarm a : shadowOf(ctx.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) {
                out.add(a);
            }
        }
        Collections.sort(out);
        return out;
    }
}
