/* Stand-in for the Wear OS tile library's tile (see TileService): keeps its timeline. */
package androidx.wear.tiles;

import androidx.wear.protolayout.TimelineBuilders;

public final class TileBuilders {
    private TileBuilders() {
    }

    public static final class Tile {
        private TimelineBuilders.Timeline timeline;

        public TimelineBuilders.Timeline getTileTimeline() {
            return timeline;
        }

        public static final class Builder {
            private final Tile tile = new Tile();

            /**
             * This stub ignores the resources version and the freshness interval, unlike the
             * library's Tile.
             */
            public Builder setResourcesVersion(String version) {
                return this;
            }

            public Builder setFreshnessIntervalMillis(long ms) {
                return this;
            }

            public Builder setTileTimeline(TimelineBuilders.Timeline t) {
                tile.timeline = t;
                return this;
            }

            public Tile build() {
                return tile;
            }
        }
    }
}
