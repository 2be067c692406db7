package com.ralsavio.iteltv.helper;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * String values kept in the app's shared preferences: the login profile, flags and settings.
 */
public class Prefs {

    public static String getString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
