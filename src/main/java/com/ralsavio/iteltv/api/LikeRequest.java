package com.ralsavio.iteltv.api;

import android.app.Activity;

import com.ralsavio.iteltv.helper.AppConfig;

import org.json.JSONObject;

/**
 * Sets ("1") or drops ("0") the viewer's like of a channel; the answer is type "like".
 */
public class LikeRequest extends ApiRequest {
    String url = AppConfig.likeChannelUrl;

    public LikeRequest(Activity activity, ResponseCallback listener) {
        super(activity, listener);
    }

    public void send(String channelId, String status) {
        post(url, "channel_id", channelId, "status", status);
    }

    @Override
    protected void handle(JSONObject json) {
        report(json, "like");
    }
}
