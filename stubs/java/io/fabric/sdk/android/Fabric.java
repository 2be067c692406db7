// Stand-in for the crash-reporting Fabric start-up: reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    // Takes the kits to start (the app passes a Crashlytics); none is started.
    public static void with(Context context, Object... kits) {
    }
}
