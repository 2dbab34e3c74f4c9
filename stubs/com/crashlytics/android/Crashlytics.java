/*
 * Stand-in for com.crashlytics.android.Crashlytics (Crashlytics kit, not served). Nothing is
 * reported anywhere.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
