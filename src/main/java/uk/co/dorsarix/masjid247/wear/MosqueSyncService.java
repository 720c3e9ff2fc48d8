package uk.co.dorsarix.masjid247.wear;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the watch's mosque list in sync with the phone via the Data Layer: this service
 * reacts to changed data items at {@link #PATH}, and {@link #pull} fetches the current
 * item once when the watch app opens.
 */
public class MosqueSyncService extends WearableListenerService {

    static final String PATH = "/masjid247/mosques";
    static final String KEY_JSON = "json";

    @Override
    public void onDataChanged(DataEventBuffer events) {
        for (DataEvent e : events) {
            // Deleted items are ignored, so a removal on the phone leaves the watch's last list in
            // place.
            if (e.getType() != DataEvent.TYPE_CHANGED) continue;
            DataItem item = e.getDataItem();
            // Skip data items on any other path.
            if (item.getUri() == null || !PATH.equals(item.getUri().getPath())) continue;
            try {
                // Each item has its own try, so one bad payload does not stop the rest from
                // applying.
                String json = DataMapItem.fromDataItem(item).getDataMap().getString(KEY_JSON);
                apply(getApplicationContext(), json);
            } catch (Exception err) {
                Log.w("MasjidWear", "sync parse: " + err.getMessage());
            }
        }
    }

    /** Pull the current list from the phone once (called on watch app open). */
    static void pull(final Context ctx) {
        try {
            // A wear: URI with no host matches this path on every connected node.
            Uri uri = new Uri.Builder().scheme("wear").path(PATH).build();
            Wearable.getDataClient(ctx).getDataItems(uri).addOnSuccessListener(buffer -> {
                try {
                    for (Iterator<DataItem> it = buffer.iterator(); it.hasNext(); ) {
                        DataItem item = it.next();
                        String json = DataMapItem.fromDataItem(item).getDataMap().getString(KEY_JSON);
                        // Stop at the first item that is valid and applied.
                        if (apply(ctx, json)) break;
                    }
                } catch (Exception ignored) {
                } finally { buffer.release(); }
            });
        } catch (Throwable err) {   // never crash the watch UI — sync is best-effort
            Log.w("MasjidWear", "sync pull: " + err.getMessage());
        }
    }

    /** Apply a list JSON payload; returns true if it was valid and applied. */
    private static boolean apply(Context ctx, String json) {
        if (json == null || json.isEmpty()) return false;
        JSONArray incoming;
        try { incoming = new JSONArray(json); } catch (Exception e) { return false; }

        JSONArray usable = new JSONArray();   // keep only sane, enabled entries
        for (int i = 0; i < incoming.length(); i++) {
            JSONObject m = incoming.optJSONObject(i);
            if (m == null || m.optInt("id", -1) <= 0) continue;
            // An entry with no "enabled" flag counts as enabled.
            if (!m.optBoolean("enabled", true)) continue;
            usable.put(m);
        }
        if (usable.length() == 0) return false;   // never overwrite with an empty list

        String usableStr = usable.toString();
        // An unchanged list returns true without rewriting or triggering a refresh, so each pull
        // of the same data costs nothing.
        if (usableStr.equals(PrayerData.prefs(ctx).getString("mosques_json", null))) return true;
        PrayerData.prefs(ctx).edit().putString("mosques_json", usableStr).apply();

        // If the pinned mosque disappeared from the list, un-pin it.
        int active = PrayerData.prefs(ctx).getInt("active_masjid_id", 0);
        boolean stillThere = false;
        for (int i = 0; i < usable.length(); i++)
            if (usable.optJSONObject(i).optInt("id", -1) == active) { stillThere = true; break; }
        if (active > 0 && !stillThere)
            PrayerData.prefs(ctx).edit().remove("active_masjid_id").apply();

        // Re-pull times for the (possibly new) active mosque and refresh surfaces.
        final int id = PrayerData.activeMasjidId(ctx);
        // The forced refresh, reminder re-arm and surface update run off the caller's thread, in
        // that order.
        new Thread(() -> {
            PrayerData.refresh(ctx, id, true);
            ReminderScheduler.rearm(ctx);
            Surfaces.refreshAll(ctx);
        }).start();
        Log.i("MasjidWear", "synced " + usable.length() + " mosques from the phone");
        return true;
    }
}
