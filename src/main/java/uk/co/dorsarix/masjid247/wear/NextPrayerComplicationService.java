/*
 * Supplies Wear OS complications that show the next prayer's jamaah time and a countdown to it.
 * When the system asks for data, onComplicationRequest calls build with the requested type. build
 * reads a PrayerData model: if it is empty, build starts a background fetch and returns null;
 * otherwise it renders short text, long text or a ranged progress value. Any other type, and any
 * exception while building or delivering, ends in null data. getPreviewData returns fixed sample
 * values for the editor, and shared helpers supply plain text, the dome icon and a tap intent that
 * opens MainWatchActivity.
 */
package uk.co.dorsarix.masjid247.wear;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Icon;

import androidx.wear.watchface.complications.data.ComplicationData;
import androidx.wear.watchface.complications.data.ComplicationText;
import androidx.wear.watchface.complications.data.ComplicationType;
import androidx.wear.watchface.complications.data.CountDownTimeReference;
import androidx.wear.watchface.complications.data.LongTextComplicationData;
import androidx.wear.watchface.complications.data.MonochromaticImage;
import androidx.wear.watchface.complications.data.PlainComplicationText;
import androidx.wear.watchface.complications.data.RangedValueComplicationData;
import androidx.wear.watchface.complications.data.ShortTextComplicationData;
import androidx.wear.watchface.complications.data.TimeDifferenceComplicationText;
import androidx.wear.watchface.complications.data.TimeDifferenceStyle;
import androidx.wear.watchface.complications.datasource.ComplicationDataSourceService;
import androidx.wear.watchface.complications.datasource.ComplicationRequest;

import java.time.Instant;

public class NextPrayerComplicationService extends ComplicationDataSourceService {

    @Override
    public void onComplicationRequest(ComplicationRequest request,
                                      ComplicationRequestListener listener) {
        ComplicationData data = null;
        // If build throws, data stays null, so the listener still receives an answer instead of
        // none.
        try { data = build(request.getComplicationType()); } catch (Exception ignored) {}

        try { listener.onComplicationData(data); }
        catch (Exception ignored) {}
    }

    private ComplicationData build(ComplicationType type) {
        PrayerData.Model m = PrayerData.compute(this);
        if (m.empty) {
            // Fetch in the background and refresh complications once cached; nothing to show yet.
            new Thread(() -> {
                // The thread reads the active masjid id itself, and it asks for complications to
                // be refreshed only when refresh has left a cache for that id.
                int id = PrayerData.activeMasjidId(getApplicationContext());
                PrayerData.refresh(getApplicationContext(), id, false);
                if (PrayerData.hasCache(getApplicationContext(), id)) {
                    Surfaces.refreshComplications(getApplicationContext());
                }
            }).start();
            // Returns null while the fetch runs, so the slot shows no data for now.
            return null;
        }

        String prayer = m.nextName;
        String time   = PrayerData.orDash(m.nextJamaah);
        // msg is the content description for every type, for example "Asr jamaah at 18:30, Example
        // Mosque".
        String msg    = prayer + " jam\u0101\u02bfah at " + time + ", " + m.mosqueName;

        // The countdown is measured against nextMs when the text is displayed, so it keeps
        // counting down without a new request; SHORT_DUAL_UNIT gives two units, as in "1h 24m".
        TimeDifferenceComplicationText diff =
                new TimeDifferenceComplicationText.Builder(
                        TimeDifferenceStyle.SHORT_DUAL_UNIT,
                        new CountDownTimeReference(Instant.ofEpochMilli(m.nextMs))
                ).build();

        switch (type) {
            case SHORT_TEXT:
                return new ShortTextComplicationData.Builder(diff, plain(msg))
                        .setTitle(plain(prayer))
                        .setMonochromaticImage(dome())
                        .setTapAction(openApp())
                        .build();

            case LONG_TEXT:
                return new LongTextComplicationData.Builder(plain(prayer + " · " + time), plain(msg))
                        .setTitle(plain(m.mosqueName))
                        .setMonochromaticImage(dome())
                        .setTapAction(openApp())
                        .build();

            case RANGED_VALUE: {
                // Progress from the previous prayer towards the next one, clamped to [0, 1]
                float value;
                long now = System.currentTimeMillis();
                // For example, prevMs at 12:00, nextMs at 15:00 and now at 14:15 gives 2.25 / 3 =
                // 0.75. The clamp covers a now before prevMs or after nextMs.
                long span = m.nextMs - m.prevMs;
                // A zero or negative span would make the division meaningless, so progress is
                // pinned to 0.
                if (span <= 0) value = 0f;
                else value = Math.max(0f, Math.min(1f, (now - m.prevMs) / (float) span));

                return new RangedValueComplicationData.Builder(value, 0f, 1f, plain(msg))
                        .setText(plain(prayer))
                        .setTitle(plain(time))
                        .setMonochromaticImage(dome())
                        .setTapAction(openApp())
                        .build();
            }
            default:
                return null;
        }
    }

    @Override
    public ComplicationData getPreviewData(ComplicationType type) {
        // Static text stands in for the live countdown, so the preview never depends on cached
        // prayer data. No tap action is set.
        PlainComplicationText diff = new PlainComplicationText.Builder("1h 24m").build();
        ComplicationText msg = plain("Asr jam\u0101\u02bfah at 18:30");

        switch (type) {
            case SHORT_TEXT:
                return new ShortTextComplicationData.Builder(diff, msg)
                        .setTitle(plain("Asr"))
                        .setMonochromaticImage(dome())
                        .build();
            case LONG_TEXT:
                return new LongTextComplicationData.Builder(plain("Asr · 18:30"), msg)
                        .setTitle(plain("Example Mosque"))
                        .setMonochromaticImage(dome())
                        .build();
            case RANGED_VALUE:
                return new RangedValueComplicationData.Builder(0.6f, 0f, 1f, msg)
                        .setText(plain("Asr"))
                        .setTitle(plain("18:30"))
                        .setMonochromaticImage(dome())
                        .build();
            default:
                return null;
        }
    }

    // ---------- helpers ----------
    private ComplicationText plain(String s) {
        // Null becomes empty text, so a missing name such as mosqueName still builds.
        return new PlainComplicationText.Builder(s == null ? "" : s).build();
    }
    private MonochromaticImage dome() {
        return new MonochromaticImage.Builder(
                Icon.createWithResource(this, R.drawable.ic_dome)).build();
    }
    private PendingIntent openApp() {
        // NEW_TASK is needed to start an activity from a service context, and CLEAR_TOP reuses an
        // existing MainWatchActivity instead of stacking another one.
        Intent i = new Intent(this, MainWatchActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call share one PendingIntent, which
        // is updated in place.
        return PendingIntent.getActivity(this, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
