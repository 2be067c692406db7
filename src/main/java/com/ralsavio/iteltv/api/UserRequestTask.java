package com.ralsavio.iteltv.api;

import android.app.Activity;

import com.ralsavio.iteltv.helper.AppConfig;
import com.ralsavio.iteltv.helper.Prefs;

import org.json.JSONObject;

/**
 * Sends the viewer's profile, given as execute("register", name, email, phone, password, gender,
 * dob, city, image): the name, gender, birthday and city of the viewer with that phone. The
 * answer is type "register".
 */
public class UserRequestTask extends ApiRequest {

    public UserRequestTask(Activity activity, ResponseCallback listener) {
        super(activity, listener);
    }

    @Override
    protected String doInBackground(String... params) {
        return super.doInBackground(AppConfig.updateProfileUrl, "viewer_id", Prefs.getString(activity, "loginIdKey", ""),
                "phone", params[3], "fname", params[1], "gender", params[5], "dob", params[6], "city", params[7]);
    }

    @Override
    protected void handle(JSONObject json) {
        report(json, "register");
    }
}
