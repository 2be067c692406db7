// Stand-in for the sign-in service's SDK start-up: does nothing.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    // Starts the SDK (Splash calls it first); nothing to start here.
    public static void sdkInitialize(Context context) {
    }
}
