/* Stand-in for the Wear OS layout library's material text styles (see androidx.wear.tiles.TileService). */
package androidx.wear.protolayout.material;

public final class Typography {
    public static final int TYPOGRAPHY_DISPLAY2 = 2;
    public static final int TYPOGRAPHY_TITLE3 = 6;
    public static final int TYPOGRAPHY_BODY1 = 7;
    public static final int TYPOGRAPHY_CAPTION1 = 10;
    public static final int TYPOGRAPHY_CAPTION2 = 11;

    private Typography() {
    }
}
