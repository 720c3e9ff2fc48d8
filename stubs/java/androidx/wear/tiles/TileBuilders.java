/* Stand-in for the Wear OS tile library's tile (see TileService): keeps what it was given. */
package androidx.wear.tiles;

import androidx.wear.protolayout.TimelineBuilders;

public final class TileBuilders {
    private TileBuilders() {
    }

    public static final class Tile {
        private final String resourcesVersion;
        private final long freshnessIntervalMillis;
        private final TimelineBuilders.Timeline timeline;

        Tile(Builder b) {
            resourcesVersion = b.resourcesVersion;
            freshnessIntervalMillis = b.freshnessIntervalMillis;
            timeline = b.timeline;
        }

        public String getResourcesVersion() {
            return resourcesVersion;
        }

        public long getFreshnessIntervalMillis() {
            return freshnessIntervalMillis;
        }

        public TimelineBuilders.Timeline getTileTimeline() {
            return timeline;
        }

        public static final class Builder {
            private String resourcesVersion = "";
            private long freshnessIntervalMillis;
            private TimelineBuilders.Timeline timeline;

            public Builder setResourcesVersion(String version) {
                resourcesVersion = version;
                return this;
            }

            public Builder setFreshnessIntervalMillis(long ms) {
                freshnessIntervalMillis = ms;
                return this;
            }

            public Builder setTileTimeline(TimelineBuilders.Timeline t) {
                timeline = t;
                return this;
            }

            public Tile build() {
                return new Tile(this);
            }
        }
    }
}
