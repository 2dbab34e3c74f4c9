/*
 * Stand-in for io.fabric.sdk.android.Fabric (Fabric SDK, not served). There is no crash-report
 * service to talk to, so starting the kits does nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
