/* Stand-in for the Wear OS layout library's actions (see androidx.wear.tiles.TileService). */
package androidx.wear.protolayout;

public final class ActionBuilders {
    private ActionBuilders() {
    }

    /** Opens an activity when the host sees a click. */
    public static final class LaunchAction {
        private AndroidActivity activity;

        public AndroidActivity getAndroidActivity() {
            return activity;
        }

        public static final class Builder {
            private final LaunchAction action = new LaunchAction();

            public Builder setAndroidActivity(AndroidActivity a) {
                action.activity = a;
                return this;
            }

            public LaunchAction build() {
                return action;
            }
        }
    }

    public static final class AndroidActivity {
        private String packageName;
        private String className;

        public String getPackageName() {
            return packageName;
        }

        public String getClassName() {
            return className;
        }

        public static final class Builder {
            private final AndroidActivity activity = new AndroidActivity();

            public Builder setPackageName(String name) {
                activity.packageName = name;
                return this;
            }

            public Builder setClassName(String name) {
                activity.className = name;
                return this;
            }

            public AndroidActivity build() {
                return activity;
            }
        }
    }
}
