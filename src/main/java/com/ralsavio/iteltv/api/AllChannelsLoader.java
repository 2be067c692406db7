/*
 * Posts a category id, type and page to the channel list URL. It turns the answer's "sections" and
 * "channels" arrays into two lists, reported in that order.
 */
package com.ralsavio.iteltv.api;

import android.app.Activity;

import com.ralsavio.iteltv.helper.AppConfig;
import com.ralsavio.iteltv.models.Channel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a category's channels: type "allchannels" with [ArrayList<String> the section titles,
 * ArrayList<Channel> the channels].
 */
public class AllChannelsLoader extends ApiRequest {

    public AllChannelsLoader(Activity activity, ResponseCallback listener) {
        super(activity, listener);
    }

    public void load(String categoryId, String type, int page) {
        // The page is sent as decimal text, so page 2 goes out as "2".
        post(AppConfig.channelListUrl, "category_id", categoryId, "type", type, "page", "" + page);
    }

    @Override
    protected void handle(JSONObject json) throws JSONException {
        // Listeners read the list by position: 0 is the titles, 1 the channels.
        ArrayList<Object> data = new ArrayList<>();
        // getJSONArray throws when "sections" is missing, and ApiRequest then reports (null,
        // null).
        data.add(list(json.getJSONArray("sections"), String.class));
        data.add(list(json.getJSONArray("channels"), Channel.class));
        report(data, "allchannels");
    }
}
