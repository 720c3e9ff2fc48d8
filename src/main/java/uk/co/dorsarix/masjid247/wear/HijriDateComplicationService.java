/*
 * Serves the current Hijri date as a watch-face complication, in short-text and long-text forms,
 * both read from the cached model that PrayerData.compute returns. Each request goes through
 * build, and its result is passed to the listener even when it is null. When the cache holds no
 * Hijri date, build starts a background fetch and returns null, and that thread asks the
 * complications to update once data is cached. getPreviewData returns fixed sample text for the
 * editor, and the small helpers supply the text wrappers, the dome icon and the tap action.
 */
package uk.co.dorsarix.masjid247.wear;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Icon;

import androidx.wear.watchface.complications.data.ComplicationData;
import androidx.wear.watchface.complications.data.ComplicationText;
import androidx.wear.watchface.complications.data.ComplicationType;
import androidx.wear.watchface.complications.data.LongTextComplicationData;
import androidx.wear.watchface.complications.data.MonochromaticImage;
import androidx.wear.watchface.complications.data.PlainComplicationText;
import androidx.wear.watchface.complications.data.ShortTextComplicationData;
import androidx.wear.watchface.complications.datasource.ComplicationDataSourceService;
import androidx.wear.watchface.complications.datasource.ComplicationRequest;

/**
 * Tiny complication: the current Hijri date ("1 Rab" / "1 Rabiʿ al-Awwal 1448").
 *
 * Reads the Hijri strings from {@link PrayerData}. If the cache holds no Hijri date yet,
 * we kick off a background {@link PrayerData#refresh} and return null for this request.
 */
public class HijriDateComplicationService extends ComplicationDataSourceService {

    @Override
    public void onComplicationRequest(ComplicationRequest request, ComplicationRequestListener listener) {
        // Starts as null so that an exception thrown in build still ends with the listener being
        // answered, with no data.
        ComplicationData data = null;
        // Any failure in build is swallowed, so a bad cache entry yields an empty complication
        // rather than a crashed service.
        try { data = build(request.getComplicationType()); } catch (Exception ignored) {}
        try { listener.onComplicationData(data); } catch (Exception ignored) {}
    }

    /**
     * Returns null for any type other than SHORT_TEXT or LONG_TEXT, and for every request made
     * while the Hijri string is still empty.
     */
    private ComplicationData build(ComplicationType type) {
        PrayerData.Model m = PrayerData.compute(this);
        String longDate = PrayerData.hijriLong(m);
        if (longDate.isEmpty()) {
            // No cached Hijri date yet — fetch one in the background so the next update
            // has it, and return null (no data) for this request.
            new Thread(() -> {
                // The application context is used because the thread can outlive this request.
                int id = PrayerData.activeMasjidId(getApplicationContext());
                PrayerData.refresh(getApplicationContext(), id, false);
                // Asks for an update only if the fetch left a cache entry for this mosque, so a
                // failed fetch does not trigger another round of empty requests.
                if (PrayerData.hasCache(getApplicationContext(), id)) Surfaces.refreshComplications(getApplicationContext());
            }).start();
            return null;
        }
        // The short form shows the abbreviated date with the full date as its content description,
        // while the long form uses the full date for both.
        switch (type) {
            case SHORT_TEXT:
                return new ShortTextComplicationData.Builder(
                        plain(PrayerData.hijriShort(m)), plain(longDate))
                        .setMonochromaticImage(dome()).setTapAction(openApp()).build();
            case LONG_TEXT:
                return new LongTextComplicationData.Builder(
                        plain(longDate), plain(longDate))
                        .setTapAction(openApp()).build();
            default: return null;
        }
    }

    /**
     * Static sample text with no cache access, so the editor preview works before any data has
     * been fetched.
     */
    @Override public ComplicationData getPreviewData(ComplicationType type) {
        switch (type) {
            case SHORT_TEXT:
                return new ShortTextComplicationData.Builder(
                        plain("1 Rab"), plain("1 Rabi\u02bf al-Awwal 1448"))
                        .setMonochromaticImage(dome()).build();
            case LONG_TEXT:
                return new LongTextComplicationData.Builder(
                        plain("1 Rabi\u02bf al-Awwal 1448"), plain("1 Rabi\u02bf al-Awwal 1448")).build();
            default: return null;
        }
    }

    /**
     * A null string becomes an empty text, because the builder is always given a non-null value.
     */
    private ComplicationText plain(String s) {
        return new PlainComplicationText.Builder(s == null ? "" : s).build();
    }

    private MonochromaticImage dome() {
        return new MonochromaticImage.Builder(
                Icon.createWithResource(this, R.drawable.ic_dome)).build();
    }

    /**
     * Request code 1 together with FLAG_UPDATE_CURRENT means repeated calls reuse and update the
     * same PendingIntent instead of creating new ones.
     */
    private PendingIntent openApp() {
        Intent i = new Intent(this, MainWatchActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(this, 1, i,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
