/*
 * Posts with no fields to getFriendsNumberUrl and reports the reply's friends array as Friend
 * objects, tagged "friends".
 */
package com.ralsavio.iteltv.api;

import android.app.Activity;

import com.ralsavio.iteltv.helper.AppConfig;
import com.ralsavio.iteltv.models.Friend;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the viewer's friends: type "friends" with ArrayList<Friend>.
 */
public class FriendsLoader extends ApiRequest {

    public FriendsLoader(Activity activity, ResponseCallback listener) {
        super(activity, listener);
    }

    public void load() {
        post(AppConfig.getFriendsNumberUrl);
    }

    @Override
    protected void handle(JSONObject json) throws JSONException {
        // A reply without a friends array throws JSONException here, so report is not reached.
        report(list(json.getJSONArray("friends"), Friend.class), "friends");
    }
}
