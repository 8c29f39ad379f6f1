/*
 * Stand-in for Fabric (io.fabric.sdk.android), the crash-reporting SDK host, which no registry
 * serves. Only the member that the app calls: with() takes the kits and starts nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric instance;

    /** Starts nothing here; returns the one instance. */
    public static Fabric with(Context context, Object... kits) {
        if (instance == null) {
            instance = new Fabric();
        }
        return instance;
    }
}
