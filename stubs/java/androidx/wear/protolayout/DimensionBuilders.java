/* Stand-in for the Wear OS layout library's dimensions (see androidx.wear.tiles.TileService). */
package androidx.wear.protolayout;

public final class DimensionBuilders {
    private DimensionBuilders() {
    }

    /** A size in dp, or "fill the parent" when expanded. */
    public static final class Dimension {
        final float dp;
        final boolean expanded;

        Dimension(float dp, boolean expanded) {
            this.dp = dp;
            this.expanded = expanded;
        }
    }

    public static Dimension expand() {
        return new Dimension(0f, true);
    }

    public static Dimension dp(float value) {
        return new Dimension(value, false);
    }
}
