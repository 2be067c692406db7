package com.ralsavio.iteltv.api;

import android.app.Activity;

import com.ralsavio.iteltv.helper.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to send the password of a phone number; the listener gets the server's message,
 * type "password".
 */
public class PasswordRequest extends ApiRequest {

    public PasswordRequest(Activity activity, ResponseCallback listener) {
        super(activity, listener);
    }

    public void send(String phone) {
        post(AppConfig.getPasswordUrl, "phone", phone);
    }

    @Override
    protected void handle(JSONObject json) throws JSONException {
        report(json.getString("message"), "password");
    }
}
