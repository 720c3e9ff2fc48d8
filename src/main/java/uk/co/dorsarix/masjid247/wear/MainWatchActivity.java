/*
 * Drives the main watch screen, showing a clock, the next jamaah with a countdown and progress
 * bar, and today's prayer table, all painted from PrayerData.compute. render rebuilds everything
 * from the cache. A one-second tick on the main thread calls updateCountdown, which falls back to
 * render once the next prayer time has passed. refresh fetches fresh times on a single background
 * thread and posts back to the main thread to repaint, rearm reminders and update surfaces. The
 * ambient flag, set by the ambient callbacks, controls whether the tick runs and whether the table
 * and interactive controls are shown.
 */
package uk.co.dorsarix.masjid247.wear;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.wear.ambient.AmbientModeSupport;
import androidx.wear.widget.CurvedTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The hero screen: live clock, mosque chip, a colour-blocked "Next · Jamaah" card, and the
 * full prayer table. Everything sits in a root ScrollView that handles both touch swipes
 * and the rotating bezel / rotary crown.
 *
 * Ambient (always-on) mode hides the interactive chrome, the card background and the
 * table, and stops the per-second tick.
 */
public class MainWatchActivity extends AppCompatActivity implements AmbientModeSupport.AmbientCallbackProvider {

    /**
     * The tick interval is one second, matching the seconds-level countdown text.
     */
    private static final long TICK_MS = 1000L;

    private ScrollView scroller;
    private CurvedTextView clock;
    private TextView mosqueChip, nextLabel, nextName, nextTime, nextCountdown, nextBegins, todayLabel;
    private ProgressBar countdownBar;
    private LinearLayout table;
    private View emptyState, nextCard, tableHead;
    private TextView remindersBtn, refreshBtn;

    /**
     * A single thread runs refreshes one at a time in submission order, and onDestroy shuts it
     * down.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    /**
     * Every view update is posted through this main-looper handler, both the tick and the results
     * coming back from io.
     */
    private final Handler ui = new Handler(Looper.getMainLooper());
    /**
     * Used only from the main thread, by render and by the tick, so the SimpleDateFormat instance
     * is never shared between threads.
     */
    private final SimpleDateFormat clockFmt = new SimpleDateFormat("HH:mm", Locale.UK);

    private PrayerData.Model model;
    /**
     * Set and cleared only on the main thread, so a second refresh started while one is in flight
     * is simply dropped.
     */
    private boolean refreshing = false;
    private boolean ambient = false;

    /**
     * Reschedules itself after each run, so it keeps going until something calls
     * ui.removeCallbacks(tick).
     */
    private final Runnable tick = new Runnable() {
        @Override public void run() {
            updateCountdown();
            ui.postDelayed(this, TICK_MS);
        }
    };

    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        // The layout must be set before the findViewById calls below, or they would all return
        // null.
        setContentView(R.layout.activity_main);
        AmbientModeSupport.attach(this);

        scroller = findViewById(R.id.scroller);
        clock = findViewById(R.id.clock);
        mosqueChip = findViewById(R.id.mosqueChip);
        nextLabel = findViewById(R.id.nextLabel);
        nextName = findViewById(R.id.nextName);
        nextTime = findViewById(R.id.nextTime);
        nextCountdown = findViewById(R.id.nextCountdown);
        nextBegins = findViewById(R.id.nextBegins);
        todayLabel = findViewById(R.id.todayLabel);
        countdownBar = findViewById(R.id.countdownBar);
        table = findViewById(R.id.table);
        emptyState = findViewById(R.id.emptyState);
        nextCard = findViewById(R.id.nextCard);
        tableHead = findViewById(R.id.tableHead);
        remindersBtn = findViewById(R.id.remindersBtn);
        refreshBtn = findViewById(R.id.refreshBtn);

        setUpRotary();

        mosqueChip.setOnClickListener(v ->
                startActivity(new Intent(this, MosquePickerActivity.class)));
        // Flips the stored flag first, so that the button label and the rearmed reminders both
        // read the new value.
        remindersBtn.setOnClickListener(v -> {
            PrayerData.setRemindersOn(this, !PrayerData.remindersOn(this));
            renderReminderButton();
            ReminderScheduler.rearm(this);
        });
        refreshBtn.setOnClickListener(v -> refresh(true));
        refreshBtn.setContentDescription(getString(R.string.cd_refresh));

        ReminderScheduler.ensureChannel(this);
        // Schedules the next background refresh each time the activity is created.
        RefreshReceiver.scheduleNext(this);      // schedule the next background refresh
    }

    /** Hook the rotating bezel / crown ROTARY_ENCODER scroll events into the main scroller. */
    private void setUpRotary() {
        final float scrollFactor = ViewConfiguration.get(this).getScaledVerticalScrollFactor();
        scroller.setOnGenericMotionListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_SCROLL
                    && event.isFromSource(InputDevice.SOURCE_ROTARY_ENCODER)) {
                // The axis value is negated and then scaled to pixels; for example, an axis value
                // of 1.0 with a factor of 64 becomes scrollBy(0, -64).
                float delta = -event.getAxisValue(MotionEvent.AXIS_SCROLL) * scrollFactor;
                v.scrollBy(0, Math.round(delta));
                // Returning true consumes the rotary event; any other generic motion returns false
                // and keeps its default handling.
                return true;
            }
            return false;
        });
        // Rotary scroll events are delivered to the focused view, so the scroller needs focus for
        // the bezel listener to fire.
        scroller.requestFocus();
    }

    @Override protected void onResume() {
        super.onResume();
        // Paints straight from the cache before the network refresh, so the screen is never blank
        // while it waits.
        render();
        startTicking();
        refresh(false);       // refresh the cached times off-thread
        MosqueSyncService.pull(this);  // keep the local mosque list in sync while we're here
    }

    @Override protected void onPause() {
        super.onPause();
        // Stops the tick while the screen is not visible; onResume restarts it through
        // startTicking.
        ui.removeCallbacks(tick);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        io.shutdownNow();
    }

    private void startTicking() {
        // Removing any pending tick before posting ensures that two chains never run at once after
        // repeated resumes.
        ui.removeCallbacks(tick);
        if (!ambient) ui.post(tick);
    }

    private void refresh(boolean force) {
        if (refreshing) return;
        refreshing = true;
        // Only a forced refresh, from the button, shows the loading label; the silent refresh on
        // resume leaves the label alone.
        if (force) refreshBtn.setText(R.string.loading);
        final int id = PrayerData.activeMasjidId(this);
        final Context ctx = getApplicationContext();
        io.execute(() -> {
            PrayerData.refresh(ctx, id, force);
            // The result is posted back to the main thread because views, the refreshing flag and
            // model are all touched only there.
            ui.post(() -> {
                refreshing = false;
                refreshBtn.setText(R.string.refresh);
                render();
                ReminderScheduler.rearm(this);
                Surfaces.refreshAll(this);
            });
        });
    }

    /** Recompute everything from cached settings and paint it — the cheap, always-safe path. */
    private void render() {
        // model is replaced on every render, and the tick then reads nextMs and prevMs from this
        // new copy.
        model = PrayerData.compute(this);
        mosqueChip.setText(model.mosqueName + "  ▾");
        mosqueChip.setContentDescription(getString(R.string.cd_mosque_switch, model.mosqueName));
        renderReminderButton();
        updateClock();

        boolean hasToday = !model.empty;
        nextCard.setVisibility(hasToday ? View.VISIBLE : View.GONE);
        // The table, its header and the day label need both data for today and interactive mode,
        // while the next card needs only data.
        tableHead.setVisibility(hasToday && !ambient ? View.VISIBLE : View.GONE);
        table.setVisibility(hasToday && !ambient ? View.VISIBLE : View.GONE);
        todayLabel.setVisibility(hasToday && !ambient ? View.VISIBLE : View.GONE);
        emptyState.setVisibility(hasToday ? View.GONE : View.VISIBLE);
        // With no data for today, only the empty state is shown, and everything below, including
        // the table, stays unpainted.
        if (!hasToday) return;

        int fill = PrayerData.prayerColor(this, model.rowNextIndex, false);
        nextName.setText(model.nextIsTomorrow
                ? model.nextName + " · " + getString(R.string.tomorrow) : model.nextName);
        nextName.setTextColor(fill);
        nextTime.setText(PrayerData.orDash(model.nextJamaah));
        countdownBar.setProgressTintList(ColorStateList.valueOf(fill));
        String begins = PrayerData.orDash(model.nextBegin);
        // orDash turns a missing begin time into "—", and that case leaves the line blank instead
        // of showing "Begins —".
        nextBegins.setText("—".equals(begins) ? "" : getString(R.string.begins) + " " + begins);
        // The remaining time is clamped at zero so the spoken countdown is never negative once the
        // prayer has already started.
        nextCard.setContentDescription(getString(R.string.cd_next, model.nextName,
                PrayerData.orDash(model.nextJamaah),
                PrayerData.countdown(Math.max(0, model.nextMs - System.currentTimeMillis()))));

        String dayWord = getString(model.nextIsTomorrow ? R.string.day_tomorrow : R.string.day_today);
        String hijri = model.hijri == null ? "" : model.hijri;
        todayLabel.setText(hijri.isEmpty() ? dayWord : dayWord + " · " + hijri.toUpperCase(Locale.UK));

        renderTable();
        updateCountdown();
    }

    private void renderReminderButton() {
        boolean on = PrayerData.remindersOn(this);
        remindersBtn.setText(on ? R.string.reminders_on : R.string.reminders_off);
        remindersBtn.setContentDescription(getString(on ? R.string.cd_reminders_on : R.string.cd_reminders_off));
    }

    private void renderTable() {
        // Clears the old rows first, because render runs again on every prayer change and ambient
        // switch and would otherwise stack duplicates.
        table.removeAllViews();
        LayoutInflater inf = LayoutInflater.from(this);
        for (PrayerData.Row r : model.table) {
            View row = inf.inflate(R.layout.item_prayer_row, table, false);
            TextView rName = row.findViewById(R.id.rowName);
            TextView rBegin = row.findViewById(R.id.rowBegin);
            TextView rJamaah = row.findViewById(R.id.rowJamaah);
            View bar = row.findViewById(R.id.rowBar);
            rName.setText(r.name);
            rBegin.setText(r.begin);
            rJamaah.setText(r.jamaah);
            bar.setBackgroundColor(
                    PrayerData.prayerColor(this, r.prayerIndex, r.isSunrise));
            row.setContentDescription(r.name + ", " + getString(R.string.begins) + " " + r.begin
                    + ", " + getString(R.string.jamaah) + " " + r.jamaah);

            // The next row gets its highlight and is never dimmed, even if it is also marked as
            // passed.
            if (r.isNext) {
                row.setBackgroundResource(R.drawable.row_next_bg);
            } else if (r.passed) {
                float a = 0.45f;
                rName.setAlpha(a); rBegin.setAlpha(a); rJamaah.setAlpha(a); bar.setAlpha(a);
            }
            table.addView(row);
        }
    }

    private void updateClock() {
        if (clock != null) clock.setText(clockFmt.format(new Date()));
    }

    /** Cheap tick: just the clock, countdown and bar, unless the next prayer has started. */
    private void updateCountdown() {
        updateClock();
        // model is null until the first render, and an empty model has no next time, so only the
        // clock is updated in either case.
        if (model == null || model.empty) return;
        long now = System.currentTimeMillis();
        long msLeft = model.nextMs - now;
        // Once the target time is reached, render recomputes the model so that nextMs moves on to
        // the following prayer.
        if (msLeft <= 0) {  // next prayer has started — recompute everything
            render();
            return;
        }
        nextCountdown.setText("in " + PrayerData.countdown(msLeft));
        long span = model.nextMs - model.prevMs;
        // The bar is on a 0 to 1000 scale; with prevMs 0, nextMs 10000 and now 2500, the result is
        // 2500*1000/10000 = 250, and a span of zero or less gives 0.
        int pct = span <= 0 ? 0 : (int) (((now - model.prevMs) * 1000L) / span);
        // Clamping to 0..1000 keeps clock drift just outside the prev/next window from pushing the
        // bar out of its range.
        countdownBar.setProgress(Math.max(0, Math.min(1000, pct)));
    }

    // ---------- ambient mode ----------

    @Override
    public AmbientModeSupport.AmbientCallback getAmbientCallback() {
        return new AmbientModeSupport.AmbientCallback() {
            @Override public void onEnterAmbient(Bundle ambientDetails) {
                // The flag is set before render so that the render call below hides the table.
                ambient = true;
                ui.removeCallbacks(tick);
                setAmbientChrome(false);
                render();   // collapse the table while dim
            }

            @Override public void onExitAmbient() {
                ambient = false;
                setAmbientChrome(true);
                render();
                // The tick restarts only after ambient is cleared, because startTicking does
                // nothing while ambient is true.
                startTicking();
            }

            @Override public void onUpdateAmbient() {
                // In ambient mode the per-second tick is off, so the system's periodic ambient
                // update is the only thing that advances the clock and countdown.
                updateCountdown();   // the dim-mode tick
            }
        };
    }

    private void setAmbientChrome(boolean interactive) {
        int v = interactive ? View.VISIBLE : View.GONE;
        mosqueChip.setVisibility(v);
        remindersBtn.setVisibility(v);
        refreshBtn.setVisibility(v);
        countdownBar.setVisibility(v);
        nextBegins.setVisibility(v);
        nextLabel.setAlpha(interactive ? 1f : 0.7f);
        // A resource id of 0 removes the card background altogether in ambient mode.
        nextCard.setBackgroundResource(interactive ? R.drawable.card_bg : 0);
    }
}
