package com.ralsavio.iteltv.api;

import android.app.Activity;

import com.ralsavio.iteltv.helper.AppConfig;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Logs what the viewer listened to; every field of the body is sent. The answer is type
 * "streamlog".
 */
public class StreamLogRequest extends ApiRequest {

    public StreamLogRequest(Activity activity, ResponseCallback listener) {
        super(activity, listener);
    }

    public void send(JSONObject body) {
        ArrayList<String> fields = new ArrayList<>();
        Iterator<String> keys = body.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            fields.add(key);
            fields.add(body.opt(key).toString());
        }
        post(AppConfig.saveStreamPointsUrl, fields.toArray(new String[0]));
    }

    @Override
    protected void handle(JSONObject json) {
        report(json, "streamlog");
    }
}
