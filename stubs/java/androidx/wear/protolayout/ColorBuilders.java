/* Stand-in for the Wear OS layout library's colours (see androidx.wear.tiles.TileService). */
package androidx.wear.protolayout;

public final class ColorBuilders {
    private ColorBuilders() {
    }

    public static final class ColorProp {
        private final int argb;

        ColorProp(int argb) {
            this.argb = argb;
        }

        public int getArgb() {
            return argb;
        }
    }

    public static ColorProp argb(int colour) {
        return new ColorProp(colour);
    }
}
