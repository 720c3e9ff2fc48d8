/*
 * Stand-in for the Wear OS layout library's elements (see androidx.wear.tiles.TileService):
 * containers keep their contents and an image its resource id, for a host to read back.
 */
package androidx.wear.protolayout;

import java.util.ArrayList;
import java.util.List;

public final class LayoutElementBuilders {
    public static final int HORIZONTAL_ALIGN_CENTER = 2;
    public static final int VERTICAL_ALIGN_CENTER = 2;
    public static final int CONTENT_SCALE_MODE_CROP = 2;

    private LayoutElementBuilders() {
    }

    public interface LayoutElement {
    }

    /** A Column or a Box: its children, in order. */
    public abstract static class Container implements LayoutElement {
        final List<LayoutElement> contents = new ArrayList<>();

        public List<LayoutElement> getContents() {
            return contents;
        }
    }

    public static final class Column extends Container {
        public static final class Builder {
            private final Column column = new Column();

            /**
             * This stub drops the alignment, unlike the library's Column, which keeps it; only the
             * contents can be read back.
             */
            public Builder setHorizontalAlignment(int alignment) {
                return this;
            }

            public Builder addContent(LayoutElement e) {
                column.contents.add(e);
                return this;
            }

            public Column build() {
                return column;
            }
        }
    }

    public static final class Box extends Container {
        public static final class Builder {
            private final Box box = new Box();

            /**
             * Size, alignment and modifiers are all ignored by this stub's Box, unlike the
             * library's Box, which keeps them in the built element.
             */
            public Builder setWidth(DimensionBuilders.Dimension d) {
                return this;
            }

            public Builder setHeight(DimensionBuilders.Dimension d) {
                return this;
            }

            public Builder setHorizontalAlignment(int alignment) {
                return this;
            }

            public Builder setVerticalAlignment(int alignment) {
                return this;
            }

            public Builder setModifiers(ModifiersBuilders.Modifiers m) {
                return this;
            }

            public Builder addContent(LayoutElement e) {
                box.contents.add(e);
                return this;
            }

            public Box build() {
                return box;
            }
        }
    }

    public static final class Image implements LayoutElement {
        private String resourceId;

        public String getResourceId() {
            return resourceId;
        }

        public static final class Builder {
            private final Image image = new Image();

            public Builder setResourceId(String id) {
                image.resourceId = id;
                return this;
            }

            public Builder setWidth(DimensionBuilders.Dimension d) {
                return this;
            }

            public Builder setHeight(DimensionBuilders.Dimension d) {
                return this;
            }

            public Builder setContentScaleMode(int mode) {
                return this;
            }

            public Image build() {
                return image;
            }
        }
    }
}
