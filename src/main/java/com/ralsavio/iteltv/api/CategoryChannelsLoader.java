/*
 * Posts a category id, section and page to the channel-list address, and hands the listener the
 * parsed channels as the single element of a list, tagged "channels".
 */
package com.ralsavio.iteltv.api;

import android.app.Activity;

import com.ralsavio.iteltv.helper.AppConfig;
import com.ralsavio.iteltv.models.Channel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one section of a category: type "channels" with [ArrayList<Channel>].
 */
public class CategoryChannelsLoader extends ApiRequest {

    public CategoryChannelsLoader(Activity activity, ResponseCallback listener) {
        super(activity, listener);
    }

    public void load(String categoryId, String section, int page) {
        // Arguments after the address alternate field name and value; the page goes as text, so
        // page 2 is sent as "2".
        post(AppConfig.channelListUrl, "category_id", categoryId, "section", section, "page", "" + page);
    }

    @Override
    protected void handle(JSONObject json) throws JSONException {
        ArrayList<Object> data = new ArrayList<>();
        data.add(list(json.getJSONArray("channels"), Channel.class));
        report(data, "channels");
    }
}
