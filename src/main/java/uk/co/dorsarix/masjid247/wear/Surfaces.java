package uk.co.dorsarix.masjid247.wear;

import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import androidx.wear.tiles.TileService;
import androidx.wear.watchface.complications.datasource.ComplicationDataSourceUpdateRequester;

/**
 * Requests refreshes of the tile ({@link PrayerTileService}) and the
 * complications ({@link NextPrayerComplicationService} and
 * {@link HijriDateComplicationService}). Both calls are
 * best-effort and never throw into the caller.
 */
final class Surfaces {
    private Surfaces() {
    }

    /**
     * Each refresh has its own catch, so a failed tile update does not stop the complication
     * update.
     */
    static void refreshAll(Context ctx) {
        refreshTile(ctx);
        refreshComplications(ctx);
    }

    static void refreshTile(Context ctx) {
        // Catches Throwable, so errors as well as exceptions are swallowed here.
        try {
            TileService.getUpdater(ctx).requestUpdate(PrayerTileService.class);
        } catch (Throwable t) {
            // Best-effort: a failed refresh is only logged.
            Log.w("MasjidWear", "tile update: " + t.getMessage());
        }
    }

    static void refreshComplications(Context ctx) {
        try {
            // Updates every active complication backed by these data sources.
            ComplicationDataSourceUpdateRequester.create(ctx,
                            new ComponentName(ctx, NextPrayerComplicationService.class))
                    .requestUpdateAll();
            ComplicationDataSourceUpdateRequester.create(ctx,
                            new ComponentName(ctx, HijriDateComplicationService.class))
                    .requestUpdateAll();
        } catch (Throwable t) {
            Log.w("MasjidWear", "complication update: " + t.getMessage());
        }
    }
}
