/* Stand-in for the Wear OS layout library's actions (see androidx.wear.tiles.TileService). */
package androidx.wear.protolayout;

public final class ActionBuilders {
    private ActionBuilders() {
    }

    /** Opens an activity when the host sees a click. */
    public static final class LaunchAction {
        public static final class Builder {
            public Builder setAndroidActivity(AndroidActivity a) {
                return this;
            }

            public LaunchAction build() {
                return new LaunchAction();
            }
        }
    }

    public static final class AndroidActivity {
        public static final class Builder {
            public Builder setPackageName(String name) {
                return this;
            }

            public Builder setClassName(String name) {
                return this;
            }

            public AndroidActivity build() {
                return new AndroidActivity();
            }
        }
    }
}
