/*
 * Posts a category id and page to the home address and reports two lists in a fixed order,
 * categories first and channels second, under the type "home".
 */
package com.ralsavio.iteltv.api;

import android.app.Activity;

import com.ralsavio.iteltv.helper.AppConfig;
import com.ralsavio.iteltv.models.Category;
import com.ralsavio.iteltv.models.Channel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the home screen: type "home" with [ArrayList<Category> every category,
 * ArrayList<Channel> the channels].
 */
public class ChannelListRequest extends ApiRequest {

    public ChannelListRequest(Activity activity, ResponseCallback listener) {
        super(activity, listener);
    }

    public void load(String categoryId, int page) {
        post(AppConfig.homeUrl, "category_id", categoryId, "page", "" + page);
    }

    @Override
    protected void handle(JSONObject json) throws JSONException {
        ArrayList<Object> data = new ArrayList<>();
        // A reply without a categories or channels array makes getJSONArray throw JSONException,
        // which handle passes on, so report is not reached.
        data.add(list(json.getJSONArray("categories"), Category.class));
        data.add(list(json.getJSONArray("channels"), Channel.class));
        report(data, "home");
    }
}
