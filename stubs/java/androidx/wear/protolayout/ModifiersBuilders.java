/* Stand-in for the Wear OS layout library's modifiers (see androidx.wear.tiles.TileService). */
package androidx.wear.protolayout;

public final class ModifiersBuilders {
    private ModifiersBuilders() {
    }

    public static final class Modifiers {
        public static final class Builder {
            public Builder setClickable(Clickable c) {
                return this;
            }

            public Builder setBackground(Background b) {
                return this;
            }

            public Builder setPadding(Padding p) {
                return this;
            }

            /**
             * This stub's build returns an empty Modifiers, dropping the click action, background
             * and padding that the library's Modifiers carries.
             */
            public Modifiers build() {
                return new Modifiers();
            }
        }
    }

    public static final class Clickable {
        public static final class Builder {
            public Builder setId(String id) {
                return this;
            }

            public Builder setOnClick(ActionBuilders.LaunchAction action) {
                return this;
            }

            public Clickable build() {
                return new Clickable();
            }
        }
    }

    public static final class Background {
        public static final class Builder {
            public Builder setColor(ColorBuilders.ColorProp colour) {
                return this;
            }

            public Background build() {
                return new Background();
            }
        }
    }

    public static final class Padding {
        public static final class Builder {
            public Builder setAll(DimensionBuilders.Dimension d) {
                return this;
            }

            public Padding build() {
                return new Padding();
            }
        }
    }
}
