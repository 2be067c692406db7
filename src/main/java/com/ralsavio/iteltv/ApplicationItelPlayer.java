package com.ralsavio.iteltv;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ralsavio.iteltv.helper.ConnectivityReceiver;

/**
 * The app's Application: it registers the connectivity receiver, whose changes reach the screen
 * that set itself as the listener.
 */
public class ApplicationItelPlayer extends Application {
    private static ApplicationItelPlayer instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized ApplicationItelPlayer getInstance() {
        return instance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityListener listener) {
        ConnectivityReceiver.connectivityListener = listener;
    }
}
