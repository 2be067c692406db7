/*
 * Checks the active network through the system's connectivity service; each getInstance call
 * builds a new helper.
 */
package com.ralsavio.iteltv.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection.
 */
public class NetworkHelper {
    private final Context context;

    private NetworkHelper(Context context) {
        // Storing the application context means an activity passed in is not kept by the helper.
        this.context = context.getApplicationContext();
    }

    public static NetworkHelper getInstance(Context context) {
        return new NetworkHelper(context);
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
