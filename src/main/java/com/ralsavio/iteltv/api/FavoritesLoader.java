/*
 * Posts with no fields to the favourites address and reports the reply's channels array as Channel
 * objects, tagged "favchannels".
 */
package com.ralsavio.iteltv.api;

import android.app.Activity;

import com.ralsavio.iteltv.helper.AppConfig;
import com.ralsavio.iteltv.models.Channel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the viewer's favourite channels: type "favchannels" with ArrayList<Channel>.
 */
public class FavoritesLoader extends ApiRequest {

    public FavoritesLoader(Activity activity, ResponseCallback listener) {
        super(activity, listener);
    }

    public void load() {
        post(AppConfig.favouriteChannelsUrl);
    }

    @Override
    protected void handle(JSONObject json) throws JSONException {
        // Unlike the category and home loaders, the channel list is reported directly, not wrapped
        // in an outer list.
        report(list(json.getJSONArray("channels"), Channel.class), "favchannels");
    }
}
