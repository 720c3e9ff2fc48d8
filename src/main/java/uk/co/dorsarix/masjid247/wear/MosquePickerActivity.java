/*
 * Builds a scrollable list with one chip per stored mosque, marking the active one with a tick and
 * the accent colour. Entries that are not objects, or whose id is missing or not positive, are
 * skipped. Tapping a chip saves its id as active, closes the screen at once, and on a separate
 * thread forces a refresh of that mosque's times, rearms reminders and updates every surface.
 * Rotary bezel input scrolls the list in the same way as on the main screen.
 */
package uk.co.dorsarix.masjid247.wear;

import android.content.Context;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/** Tap a mosque to make it the watch's active one (across every watch surface). */
public class MosquePickerActivity extends AppCompatActivity {

    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_picker);
        setUpRotary();

        LinearLayout list = findViewById(R.id.list);
        LayoutInflater inf = LayoutInflater.from(this);
        JSONArray mosques = PrayerData.mosques(this);
        int active = PrayerData.activeMasjidId(this);

        // The active id is read once, before the loop, so each chip compares its own id against
        // the same value.
        for (int i = 0; i < mosques.length(); i++) {
            JSONObject m = mosques.optJSONObject(i);
            if (m == null) continue;
            final int id = m.optInt("id", -1);
            if (id <= 0) continue;
            // Falls back to "Masjid <id>" when the entry has no name, so every chip has a label.
            final String name = m.optString("name", "Masjid " + id);
            final String area = m.optString("area", "");
            final boolean current = id == active;

            Button chip = (Button) inf.inflate(R.layout.item_mosque_chip, list, false);
            chip.setText(current ? "✓  " + name : name);
            chip.setTextColor(getColor(current ? R.color.accent_default : R.color.content_primary));
            chip.setSelected(current);
            chip.setContentDescription(area.isEmpty() ? name : name + ", " + area);
            chip.setOnClickListener(v -> {
                PrayerData.setActiveMasjidId(this, id);
                final Context ctx = getApplicationContext();
                // The application context is captured so the fetch and the surface updates can
                // finish after finish() destroys this activity.
                new Thread(() -> {
                    PrayerData.refresh(ctx, id, true);
                    ReminderScheduler.rearm(ctx);
                    Surfaces.refreshAll(ctx);
                }).start();
                // The screen closes without waiting for the fetch, and other screens pick up the
                // new times once the refresh has completed.
                finish();
            });
            list.addView(chip);
        }

        // The check is on the raw array length, so the "no times" entry appears only when the
        // stored list has no entries at all.
        if (mosques.length() == 0) {
            TextView empty = (TextView) inf.inflate(R.layout.item_mosque_chip, list, false);
            empty.setText(R.string.no_times);
            empty.setTextColor(getColor(R.color.content_secondary));
            empty.setEnabled(false);
            list.addView(empty);
        }
    }

    private void setUpRotary() {
        ScrollView s = findViewById(R.id.scroller);
        final float scrollFactor = ViewConfiguration.get(this).getScaledVerticalScrollFactor();
        s.setOnGenericMotionListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_SCROLL
                    && event.isFromSource(InputDevice.SOURCE_ROTARY_ENCODER)) {
                // The axis value is negated and scaled, as in MainWatchActivity, and the event is
                // consumed only when it is a rotary scroll.
                v.scrollBy(0, Math.round(-event.getAxisValue(MotionEvent.AXIS_SCROLL) * scrollFactor));
                return true;
            }
            return false;
        });
        s.requestFocus();
    }
}
