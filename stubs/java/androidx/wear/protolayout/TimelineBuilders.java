/* Stand-in for the Wear OS layout library's timeline (see androidx.wear.tiles.TileService). */
package androidx.wear.protolayout;

public final class TimelineBuilders {
    private TimelineBuilders() {
    }

    /** A timeline of one entry, shown from now on. */
    public static final class Timeline {
        private final LayoutElementBuilders.LayoutElement root;

        private Timeline(LayoutElementBuilders.LayoutElement root) {
            this.root = root;
        }

        public static Timeline fromLayoutElement(LayoutElementBuilders.LayoutElement root) {
            return new Timeline(root);
        }

        public LayoutElementBuilders.LayoutElement getRoot() {
            return root;
        }
    }
}
