// Stand-in for the sign-in service's AppEventsLogger: logs nothing.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    // Reports app activation (Splash calls it); nothing is sent.
    public static void activateApp(Context context) {
    }
}
