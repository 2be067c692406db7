package com.ralsavio.iteltv.api;

import android.app.Activity;

import com.ralsavio.iteltv.helper.AppConfig;
import com.google.gson.Gson;
import com.ralsavio.iteltv.models.Channel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a channel with its playlist and ad rules: type "channeldetail" with [Channel,
 * ArrayList<Channel> the playlist, JSONObject the ad config, then the category, language and
 * channel ad lists and the skip list as JSONArrays].
 */
public class ChannelDetailRequest extends ApiRequest {

    public ChannelDetailRequest(Activity activity, ResponseCallback listener) {
        super(activity, listener);
    }

    public void send(String channelId) {
        post(AppConfig.channelDetailUrl, "channel_id", channelId);
    }

    @Override
    protected void handle(JSONObject json) throws JSONException {
        ArrayList<Object> data = new ArrayList<>();
        data.add(new Gson().fromJson(json.getJSONObject("channel").toString(), Channel.class));
        data.add(list(json.getJSONArray("channels"), Channel.class));
        data.add(json.getJSONObject("ad_config"));
        data.add(json.getJSONArray("category_ads"));
        data.add(json.getJSONArray("language_ads"));
        data.add(json.getJSONArray("channel_ads"));
        data.add(json.getJSONArray("skip_ads"));
        report(data, "channeldetail");
    }
}
