/* Stand-in for the Wear OS layout library's resources (see androidx.wear.tiles.TileService). */
package androidx.wear.protolayout;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ResourceBuilders {
    private ResourceBuilders() {
    }

    /** The images a tile's layout names, by id, under one version. */
    public static final class Resources {
        private final Map<String, ImageResource> images = new LinkedHashMap<>();

        public Map<String, ImageResource> getIdToImageMapping() {
            return images;
        }

        public static final class Builder {
            private final Resources resources = new Resources();

            /**
             * This stub ignores the version, whereas the library's Resources keeps it so a host
             * can match it to the tile's resources version.
             */
            public Builder setVersion(String version) {
                return this;
            }

            public Builder addIdToImageMapping(String id, ImageResource image) {
                resources.images.put(id, image);
                return this;
            }

            public Resources build() {
                return resources;
            }
        }
    }

    public static final class ImageResource {
        private AndroidImageResourceByResId byResId;

        public AndroidImageResourceByResId getAndroidResourceByResId() {
            return byResId;
        }

        public static final class Builder {
            private final ImageResource image = new ImageResource();

            public Builder setAndroidResourceByResId(AndroidImageResourceByResId r) {
                image.byResId = r;
                return this;
            }

            public ImageResource build() {
                return image;
            }
        }
    }

    public static final class AndroidImageResourceByResId {
        private int resourceId;

        public int getResourceId() {
            return resourceId;
        }

        public static final class Builder {
            private final AndroidImageResourceByResId r = new AndroidImageResourceByResId();

            public Builder setResourceId(int id) {
                r.resourceId = id;
                return this;
            }

            public AndroidImageResourceByResId build() {
                return r;
            }
        }
    }
}
