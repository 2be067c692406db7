package com.ralsavio.iteltv.api;

import android.app.Activity;

import com.ralsavio.iteltv.helper.AppConfig;

import org.json.JSONObject;

/**
 * Marks a channel as the viewer's favourite ("add") or unmarks it (any other action).
 */
public class FavoriteRequest extends ApiRequest {

    public FavoriteRequest(Activity activity) {
        super(activity, null);
    }

    public void send(String channelId, String action) {
        post(AppConfig.favouriteChannelUrl, "channel_id", channelId, "action", action);
    }

    @Override
    protected void handle(JSONObject json) {
        report(json, "favorite");
    }
}
