/* Stand-in for the Wear OS layout library's dimensions (see androidx.wear.tiles.TileService). */
package androidx.wear.protolayout;

public final class DimensionBuilders {
    private DimensionBuilders() {
    }

    /** A size in dp, or "fill the parent". */
    public static final class Dimension {
    }

    public static Dimension expand() {
        return new Dimension();
    }

    public static Dimension dp(float value) {
        return new Dimension();
    }
}
