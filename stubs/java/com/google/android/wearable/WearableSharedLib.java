/*
 * Stand-in for the Wear OS system library (com.google.android.wearable), which the watch itself
 * provides and no registry serves. androidx.wear's AmbientModeSupport asks for its version.
 */
package com.google.android.wearable;

public final class WearableSharedLib {
    private WearableSharedLib() {
    }

    public static int version() {
        return 1;
    }
}
