/*
 * Stand-in for io.fabric.sdk.android.Kit (Fabric SDK, not served). Base class of the kits passed
 * to Fabric.with; it does nothing.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
