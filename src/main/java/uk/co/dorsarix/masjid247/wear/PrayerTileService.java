/*
 * Builds the watch tile that shows the active masjid's next prayer over a painted background
 * scene. Each tile request reads a model from PrayerData, builds the layout from it, and returns
 * it as an already-completed future. If the model is empty, one background fetch is started, and a
 * tile refresh is asked for once data is cached. The resources request registers every scene image
 * under the same version string the tile carries, so the image ids named in the layout can be
 * resolved. The background is chosen by the clock at layout time, so it changes only when the tile
 * is rebuilt.
 */
package uk.co.dorsarix.masjid247.wear;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.wear.protolayout.ActionBuilders;
import androidx.wear.protolayout.ColorBuilders;
import androidx.wear.protolayout.DimensionBuilders;
import androidx.wear.protolayout.LayoutElementBuilders;
import androidx.wear.protolayout.ModifiersBuilders;
import androidx.wear.protolayout.ResourceBuilders;
import androidx.wear.protolayout.TimelineBuilders;
import androidx.wear.protolayout.material.Text;
import androidx.wear.protolayout.material.Typography;
import androidx.wear.tiles.RequestBuilders;
import androidx.wear.tiles.TileBuilders;
import androidx.wear.tiles.TileService;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Calendar;

public class PrayerTileService extends TileService {
  private static final String RESOURCES_VERSION = "2";
  private static final long FRESHNESS_MS = 60_000;

  /**
   * SCENES and SCENE_RES are parallel arrays: index i pairs an image id with its drawable, so both
   * must keep the same length and order.
   */
  private static final String[] SCENES = {
      "scene_1", "scene_2", "scene_3", "scene_4", "scene_5", "scene_6"
  };
  private static final int[] SCENE_RES = {
      R.drawable.scene_1, R.drawable.scene_2, R.drawable.scene_3,
      R.drawable.scene_4, R.drawable.scene_5, R.drawable.scene_6
  };

  // Background scene index, spread across the day so the tile's little world
  // drifts through different moods instead of showing the same frame. Moves on
  // every half hour and cycles through all 6 painted scenes every 3 hours.
  private static int sceneIndex() {
    Calendar c = Calendar.getInstance();
    int slot = (c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)) / 30; // ~48 slots
    // For example, at 14:45 the slot is (14*60+45)/30 = 29, and 29 % 6 = 5, which selects scene_6;
    // slots run 0 to 47 over a day.
    return slot % SCENES.length;
  }

  /**
   * Set once and never cleared here, so each service instance starts at most one priming fetch.
   */
  private boolean priming = false;

  @Override
  protected @NonNull ListenableFuture<TileBuilders.Tile> onTileRequest(@NonNull RequestBuilders.TileRequest req) {
    PrayerData.Model m = PrayerData.compute(this);
    // Empty cache: kick a one-time background fetch. Guarded so we don't retrigger.
    if (m.empty && !priming) {
      priming = true;
      Context app = getApplicationContext();
      // The masjid id is read before the thread starts, so both the fetch and the cache check
      // target the masjid that was active when the tile was requested.
      int id = PrayerData.activeMasjidId(app);
      new Thread(() -> {
        PrayerData.refresh(app, id, true);
        // A tile only shows times once told the data changed; without this the
        // tile stays on "No times" until something else refreshes it.
        if (PrayerData.hasCache(app, id)) Surfaces.refreshTile(app);
      }).start();
    }
    // The tile is built from the current model straight away, even an empty one; the 60-second
    // freshness interval has the system ask again, which rebuilds the countdown text and the scene
    // choice.
    TileBuilders.Tile tile = new TileBuilders.Tile.Builder()
        .setResourcesVersion(RESOURCES_VERSION)
        .setFreshnessIntervalMillis(FRESHNESS_MS)
        .setTileTimeline(TimelineBuilders.Timeline.fromLayoutElement(layout(m)))
        .build();
    // All the work is synchronous, so the future is completed before it is returned.
    ResolvableFuture<TileBuilders.Tile> f = ResolvableFuture.create();
    f.set(tile);
    return f;
  }

  @Override
  protected @NonNull ListenableFuture<ResourceBuilders.Resources> onTileResourcesRequest(
      @NonNull RequestBuilders.ResourcesRequest req) {
    // The version must equal the one set on the tile; each scene is registered because sceneIndex
    // may pick any of them.
    ResourceBuilders.Resources.Builder rb =
        new ResourceBuilders.Resources.Builder().setVersion(RESOURCES_VERSION);
    for (int i = 0; i < SCENES.length; i++) {
      rb.addIdToImageMapping(SCENES[i], new ResourceBuilders.ImageResource.Builder()
          .setAndroidResourceByResId(new ResourceBuilders.AndroidImageResourceByResId.Builder()
              .setResourceId(SCENE_RES[i]).build())
          .build());
    }
    ResolvableFuture<ResourceBuilders.Resources> f = ResolvableFuture.create();
    f.set(rb.build());
    return f;
  }

  private LayoutElementBuilders.LayoutElement layout(PrayerData.Model m) {
    LayoutElementBuilders.Column.Builder col = new LayoutElementBuilders.Column.Builder()
        .setHorizontalAlignment(LayoutElementBuilders.HORIZONTAL_ALIGN_CENTER);
    // With no times, only the mosque name and the no-times message are shown, still over the
    // background and scrim.
    if (m.empty) {
      col.addContent(label(m.mosqueName, R.color.content_secondary, Typography.TYPOGRAPHY_CAPTION2));
      col.addContent(label(getString(R.string.no_times), R.color.content_primary, Typography.TYPOGRAPHY_BODY1));
      return centred(col.build());
    }
    int accent = PrayerData.prayerColor(this, m.rowNextIndex, false);
    // For a prayer on the next day, the name is followed by a middle dot and the localised
    // tomorrow string.
    String next = m.nextIsTomorrow ? m.nextName + " · " + getString(R.string.tomorrow) : m.nextName;
    col.addContent(label(m.mosqueName, R.color.content_secondary, Typography.TYPOGRAPHY_CAPTION2));
    col.addContent(new Text.Builder(this, next)
        .setTypography(Typography.TYPOGRAPHY_TITLE3)
        .setColor(ColorBuilders.argb(accent))
        .setMaxLines(1)
        .build());
    col.addContent(new Text.Builder(this, PrayerData.orDash(m.nextJamaah))
        .setTypography(Typography.TYPOGRAPHY_DISPLAY2)
        .setColor(ColorBuilders.argb(getColor(R.color.content_primary)))
        .setMaxLines(1)
        .build());
    // The remaining time is measured against the clock at layout time, so it is only as current as
    // the last tile request.
    col.addContent(new Text.Builder(this, "in " + PrayerData.countdown(m.nextMs - System.currentTimeMillis()))
        .setTypography(Typography.TYPOGRAPHY_CAPTION1)
        .setColor(ColorBuilders.argb(getColor(R.color.content_secondary)))
        .setMaxLines(1)
        .build());
    String begin = PrayerData.orDash(m.nextBegin);
    // The begins line is left out when orDash returns the em dash that the code compares against.
    if (!"—".equals(begin)) {
      col.addContent(label(getString(R.string.begins) + " " + begin, R.color.content_tertiary,
          Typography.TYPOGRAPHY_CAPTION2));
    }
    return centred(col.build());
  }

  private LayoutElementBuilders.LayoutElement label(String s, int colorRes, int typography) {
    // A null string becomes empty so that Text.Builder always gets a value.
    return new Text.Builder(this, s == null ? "" : s)
        .setTypography(typography)
        .setColor(ColorBuilders.argb(getColor(colorRes)))
        .setMaxLines(1)
        .build();
  }

  /**
   * The outer box fills the tile and makes all of it open the app. The inner box lays a black
   * scrim with alpha 0x73 (115 of 255, about 45%) and 18dp padding over the cropped scene.
   */
  private LayoutElementBuilders.LayoutElement centred(LayoutElementBuilders.LayoutElement content) {
    // Background world behind the content, plus a semi-transparent scrim so the
    // white next-prayer text stays legible on any of the scenes.
    return new LayoutElementBuilders.Box.Builder()
        .setWidth(DimensionBuilders.expand())
        .setHeight(DimensionBuilders.expand())
        .setModifiers(new ModifiersBuilders.Modifiers.Builder()
            .setClickable(openApp()).build())
        .addContent(new LayoutElementBuilders.Image.Builder()
            .setResourceId(SCENES[sceneIndex()])
            .setWidth(DimensionBuilders.expand())
            .setHeight(DimensionBuilders.expand())
            .setContentScaleMode(LayoutElementBuilders.CONTENT_SCALE_MODE_CROP)
            .build())
        .addContent(new LayoutElementBuilders.Box.Builder()
            .setWidth(DimensionBuilders.expand())
            .setHeight(DimensionBuilders.expand())
            .setHorizontalAlignment(LayoutElementBuilders.HORIZONTAL_ALIGN_CENTER)
            .setVerticalAlignment(LayoutElementBuilders.VERTICAL_ALIGN_CENTER)
            .setModifiers(new ModifiersBuilders.Modifiers.Builder()
                .setBackground(new ModifiersBuilders.Background.Builder()
                    .setColor(ColorBuilders.argb(0x73000000)).build())
                .setPadding(new ModifiersBuilders.Padding.Builder()
                    .setAll(DimensionBuilders.dp(18f)).build())
                .build())
            .addContent(content)
            .build())
        .build();
  }

  /**
   * The click is a launch action for MainWatchActivity in this app's own package, with the
   * clickable id "open".
   */
  private ModifiersBuilders.Clickable openApp() {
    return new ModifiersBuilders.Clickable.Builder()
        .setId("open")
        .setOnClick(new ActionBuilders.LaunchAction.Builder()
            .setAndroidActivity(new ActionBuilders.AndroidActivity.Builder()
                .setPackageName(getPackageName())
                .setClassName(MainWatchActivity.class.getName())
                .build())
            .build())
        .build();
  }
}
