/*
 * Asks the next-prayer and hijri-date complication services and the tile service for their output
 * the way a watch host would, then reads back the texts, values and resources they build. Each
 * service is set up through Robolectric on a watch whose clock is 14:00 and whose first mosque is
 * either fetched (Host.watch) or not (Host.emptyWatch). Complication data comes back through the
 * request listener and tile content through the returned future. The helpers flatten both into
 * plain strings for comparison.
 */
package uk.co.dorsarix.masjid247.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.wear.protolayout.LayoutElementBuilders;
import androidx.wear.protolayout.ResourceBuilders;
import androidx.wear.protolayout.material.Text;
import androidx.wear.tiles.RequestBuilders;
import androidx.wear.tiles.TileBuilders;
import androidx.wear.watchface.complications.data.ComplicationData;
import androidx.wear.watchface.complications.data.ComplicationText;
import androidx.wear.watchface.complications.data.ComplicationType;
import androidx.wear.watchface.complications.data.LongTextComplicationData;
import androidx.wear.watchface.complications.data.RangedValueComplicationData;
import androidx.wear.watchface.complications.data.ShortTextComplicationData;
import androidx.wear.watchface.complications.datasource.ComplicationDataSourceService;
import androidx.wear.watchface.complications.datasource.ComplicationRequest;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import uk.co.dorsarix.masjid247.server.TimetableServer;

/** The two complications and the tile, as their hosts ask for them. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "uk.co.dorsarix.masjid247.wear")
public class SurfacesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private TimetableServer server;
    /**
     * The instant each ComplicationText is evaluated at; the test that compares countdown text
     * sets it to the clock.
     */
    private long now;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sends one request of the given type. out[0] stays null if the service answers null or has
     * not answered by the time the call returns, and that null is how an unsupported type shows.
     */
    private static ComplicationData ask(Class<? extends ComplicationDataSourceService> cls,
                                        ComplicationType type) {
        ComplicationData[] out = {null};
        Robolectric.setupService(cls).onComplicationRequest(
                new ComplicationRequest(1, type, false), data -> out[0] = data);
        return out[0];
    }

    private String text(ComplicationText t) {
        return t.getTextAt(ctx.getResources(), Instant.ofEpochMilli(now)).toString();
    }

    /**
     * Collects material Text strings depth first and descends into every Container, so the list
     * follows the order of the layout tree.
     */
    private static void texts(LayoutElementBuilders.LayoutElement e, List<String> out) {
        if (e instanceof Text) out.add(((Text) e).getText());
        if (e instanceof LayoutElementBuilders.Container) {
            for (LayoutElementBuilders.LayoutElement c : ((LayoutElementBuilders.Container) e).getContents()) {
                texts(c, out);
            }
        }
    }

    /**
     * Builds a fresh tile, blocks on its future, and returns the texts under the timeline's root
     * layout.
     */
    private List<String> tileTexts() throws Exception {
        TileBuilders.Tile tile = Robolectric.setupService(PrayerTileService.class)
                .onTileRequest(new RequestBuilders.TileRequest()).get();
        List<String> out = new ArrayList<>();
        texts(tile.getTileTimeline().getRoot(), out);
        return out;
    }

    @Test
    public void nextPrayerComplicationBuildsEachType() throws Exception {
        server = Host.watch(ctx, "2026-03-10T14:00");
        // Host.watch has already set 14:00; calling at again only captures that instant for
        // text().
        now = Host.at("2026-03-10T14:00");
        ShortTextComplicationData s = (ShortTextComplicationData)
                ask(NextPrayerComplicationService.class, ComplicationType.SHORT_TEXT);
        assertEquals("Asr", text(s.getTitle()));
        // 15:26 minus 14:00 is 86 minutes, shown as 1h 26m.
        assertEquals("1h 26m", text(s.getText()));
        LongTextComplicationData l = (LongTextComplicationData)
                ask(NextPrayerComplicationService.class, ComplicationType.LONG_TEXT);
        assertEquals("Asr · 15:26", text(l.getText()));
        assertEquals("Al-Noor Masjid", text(l.getTitle()));
        RangedValueComplicationData r = (RangedValueComplicationData)
                ask(NextPrayerComplicationService.class, ComplicationType.RANGED_VALUE);
        // Progress from the previous jamaah to the next: 12:31 to 14:00 is 89 minutes of the 175
        // between 12:31 and 15:26.
        assertEquals(89f / 175, r.getValue(), 0.0001);
        // A type this service does not support answers null.
        assertNull(ask(NextPrayerComplicationService.class, ComplicationType.SMALL_IMAGE));
    }

    @Test
    public void hijriComplicationShowsTheDate() throws Exception {
        server = Host.watch(ctx, "2026-03-10T14:00");
        ShortTextComplicationData s = (ShortTextComplicationData)
                ask(HijriDateComplicationService.class, ComplicationType.SHORT_TEXT);
        // The short form keeps the day and the first three letters of the month from 21 Ramadan
        // 1447.
        assertEquals("21 Ram", text(s.getText()));
        LongTextComplicationData l = (LongTextComplicationData)
                ask(HijriDateComplicationService.class, ComplicationType.LONG_TEXT);
        assertEquals("21 Ramadan 1447", text(l.getText()));
        assertNull(ask(HijriDateComplicationService.class, ComplicationType.RANGED_VALUE));
    }

    @Test
    public void complicationsWithNothingCachedFetchThenAskBothToUpdate() throws Exception {
        server = Host.emptyWatch(ctx, "2026-03-10T14:00");
        // With no cache, both complications answer null at first; the wait then expects a
        // background fetch and an update request for each of them.
        assertNull(ask(HijriDateComplicationService.class, ComplicationType.SHORT_TEXT));
        assertNull(ask(NextPrayerComplicationService.class, ComplicationType.SHORT_TEXT));
        Host.until(() -> Host.updateAsked(HijriDateComplicationService.class)
                && Host.updateAsked(NextPrayerComplicationService.class));
        // until does not fail when it times out, so these assertions are what confirm the update
        // request and the fetch.
        assertTrue(Host.updateAsked(HijriDateComplicationService.class));
        assertTrue(PrayerData.hasCache(ctx, 101));
    }

    @Test
    public void tileShowsTheNextPrayerOverAScene() throws Exception {
        server = Host.watch(ctx, "2026-03-10T14:00");
        // The expected order is mosque, prayer, jamaah time, countdown from 14:00, and begin time.
        assertEquals(Arrays.asList("Al-Noor Masjid", "Asr", "15:26", "in 1h 26m", "Begins 15:16"), tileTexts());

        ResourceBuilders.Resources res = Robolectric.setupService(PrayerTileService.class)
                .onTileResourcesRequest(new RequestBuilders.ResourcesRequest()).get();
        // Six image resources are registered, and the scene_4 id resolves to the drawable of the
        // same name.
        assertEquals(6, res.getIdToImageMapping().size());
        assertEquals(R.drawable.scene_4, res.getIdToImageMapping().get("scene_4")
                .getAndroidResourceByResId().getResourceId());
    }

    @Test
    public void emptyTileSaysNoTimesAndPrimesOneFetch() throws Exception {
        server = Host.emptyWatch(ctx, "2026-03-10T14:00");
        // With nothing cached, the tile shows only the mosque and No times; exactly one fetch must
        // then fill the cache.
        assertEquals(Arrays.asList("Al-Noor Masjid", "No times"), tileTexts());
        Host.until(() -> Host.updateAsked(PrayerTileService.class));
        assertEquals(1, server.requests());
        assertTrue(PrayerData.hasCache(ctx, 101));
    }
}
