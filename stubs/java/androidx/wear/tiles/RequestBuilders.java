/* Stand-in for the Wear OS tile library's requests (see TileService): the host's two requests. */
package androidx.wear.tiles;

public final class RequestBuilders {
    private RequestBuilders() {
    }

    public static final class TileRequest {
    }

    public static final class ResourcesRequest {
    }
}
