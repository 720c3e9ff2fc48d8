/*
 * Stand-in for the Wear OS tile library (androidx.wear.tiles), which no registry here serves.
 * Only what PrayerTileService and Surfaces call. There is no tile host on this machine: a host
 * (or a test playing it) calls onTileRequest / onTileResourcesRequest itself, and an update
 * request goes out as a broadcast that the host side can see.
 */
package androidx.wear.tiles;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.wear.protolayout.ResourceBuilders;

import com.google.common.util.concurrent.ListenableFuture;

public abstract class TileService extends Service {
    /** The broadcast that asks the tile host to request a new tile from a service. */
    public static final String ACTION_REQUEST_UPDATE = "androidx.wear.tiles.action.REQUEST_UPDATE";
    public static final String EXTRA_COMPONENT = "component";

    protected abstract ListenableFuture<TileBuilders.Tile> onTileRequest(RequestBuilders.TileRequest req);

    protected abstract ListenableFuture<ResourceBuilders.Resources> onTileResourcesRequest(
            RequestBuilders.ResourcesRequest req);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static Updater getUpdater(Context context) {
        return new Updater(context);
    }

    public static final class Updater {
        private final Context context;

        Updater(Context context) {
            this.context = context;
        }

        public void requestUpdate(Class<? extends TileService> service) {
            context.sendBroadcast(new Intent(ACTION_REQUEST_UPDATE)
                    .putExtra(EXTRA_COMPONENT, new ComponentName(context, service)));
        }
    }
}
