/*
 * Answers at once, on the calling thread and without any request: the listener gets the country of
 * the activity's current locale, tagged "country".
 */
package com.ralsavio.iteltv.api;

import android.app.Activity;

/**
 * Tells the listener the device's country code, type "country".
 */
public class CountryLoader {
    private Activity activity;
    private ResponseCallback listener;

    public CountryLoader(Activity activity, ResponseCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void load(String ip, String phone) {
        listener.onResponse(activity.getResources().getConfiguration().locale.getCountry(), "country");
    }
}
