package com.ralsavio.iteltv.api;

import android.app.Activity;

import com.ralsavio.iteltv.helper.AppConfig;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Stores fields of the viewer with the first phone number, such as logs_status or fname: each
 * name in fields gets the value at the same position in values. The answer is type "status".
 */
public class LogStatusRequest extends ApiRequest {

    public LogStatusRequest(Activity activity, ResponseCallback listener) {
        super(activity, listener);
    }

    public void send(ArrayList<String> phones, ArrayList<String> fields, ArrayList<String> values) {
        String[] data = new String[2 + 2 * fields.size()];
        data[0] = "phone";
        data[1] = phones.get(0);
        for (int i = 0; i < fields.size(); i++) {
            data[2 + 2 * i] = fields.get(i);
            data[3 + 2 * i] = values.get(i);
        }
        post(AppConfig.updateProfileUrl, data);
    }

    @Override
    protected void handle(JSONObject json) {
        report(json, "status");
    }
}
