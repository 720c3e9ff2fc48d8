/* Stand-in for the Wear OS layout library's material Text (see androidx.wear.tiles.TileService). */
package androidx.wear.protolayout.material;

import android.content.Context;

import androidx.wear.protolayout.ColorBuilders;
import androidx.wear.protolayout.LayoutElementBuilders;

public final class Text implements LayoutElementBuilders.LayoutElement {
    private final String text;
    private ColorBuilders.ColorProp colour;

    private Text(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public ColorBuilders.ColorProp getColor() {
        return colour;
    }

    public static final class Builder {
        private final Text t;

        public Builder(Context context, String text) {
            t = new Text(text);
        }

        /**
         * Typography and max lines are ignored in this stub, while the library's Text applies
         * both.
         */
        public Builder setTypography(int typography) {
            return this;
        }

        public Builder setColor(ColorBuilders.ColorProp colour) {
            t.colour = colour;
            return this;
        }

        public Builder setMaxLines(int lines) {
            return this;
        }

        public Text build() {
            return t;
        }
    }
}
