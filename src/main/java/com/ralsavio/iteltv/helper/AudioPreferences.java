/*
 * Saves a Gson-serialized list of Channel objects and a selected index, writing each value both to
 * a private named store and to the app's default SharedPreferences. The loaders read only the
 * default store. clearAudio empties the named store and removes the two keys from the default one.
 * Each method fetches its store anew, so the calls can come in any order once a Context is given.
 */
package com.ralsavio.iteltv.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsavio.iteltv.models.Channel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AudioPreferences {
    private SharedPreferences prefs;
    private final String storageName;
    private Context context;

    public AudioPreferences(Context context) {
        // Changing this name leaves data saved under the old name unreachable.
        storageName = " com.ralsavio.iteltv.audioplayer.STORAGE";
        this.context = context;
    }

    public void saveAudioList(ArrayList<Channel> mAudioList) {
        prefs = context.getSharedPreferences(storageName, Context.MODE_PRIVATE);
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String jsonAudio = gson.toJson(mAudioList);
        editor.putString("audioArrayList", jsonAudio);
        // apply writes the private copy in the background. The commit below writes the
        // default-store copy, which loadAudioList reads, before returning.
        editor.apply();
        myPrefs.edit()
                .putString("audioArrayList", jsonAudio)
                .commit();
    }

    public ArrayList<Channel> loadAudioList() {
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs = context.getSharedPreferences(storageName, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString("audioArrayList", null);
        Type type = new TypeToken<ArrayList<Channel>>() {
        }.getType();
        // Null when nothing was saved or after clearAudio, and Gson returns null for null input,
        // so callers get null rather than an empty list.
        String jsonAudio = myPrefs.getString("audioArrayList", null);
        return gson.fromJson(jsonAudio, type);
    }

    public void saveAudioIndex(int pos) {
        prefs = context.getSharedPreferences(storageName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("audioIndex", pos);
        editor.apply();
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt("audioIndex", pos)
                .commit();
    }

    public int getAudioIndex() {
        int audioIndex = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("audioIndex", -1);
        prefs = context.getSharedPreferences(storageName, Context.MODE_PRIVATE);
        return audioIndex;
    }

    //Clear audio SharedPreferences, and the copies in the default ones that the loaders read
    public void clearAudio() {
        prefs = context.getSharedPreferences(storageName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // clear removes every key in the named store, not only the audio ones.
        editor.clear();
        editor.commit();
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .remove("audioArrayList")
                .remove("audioIndex")
                .commit();
    }
}
