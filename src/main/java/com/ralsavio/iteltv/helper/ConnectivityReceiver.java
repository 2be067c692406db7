package com.ralsavio.iteltv.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the device's connectivity changes and tells the screen that set itself as the listener
 * (ApplicationItelPlayer.setConnectivityListener).
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    public static ConnectivityListener connectivityListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityListener != null) {
            connectivityListener.onConnectivityChanged(NetworkHelper.getInstance(context).isConnected());
        }
    }

    public interface ConnectivityListener {
        void onConnectivityChanged(boolean isConnected);
    }
}
