/*
 * Posts an ad and channel pair to the ad log URL and reports the raw JSON answer to the listener
 * as "adlog".
 */
package com.ralsavio.iteltv.api;

import android.app.Activity;

import com.ralsavio.iteltv.helper.AppConfig;

import org.json.JSONObject;

/**
 * Logs that an ad was shown on a channel.
 */
public class AdImpressionRequest extends ApiRequest {

    public AdImpressionRequest(Activity activity, ResponseCallback listener) {
        super(activity, listener);
    }

    public void send(String adId, String channelId) {
        // post adds viewer_id first, then these two fields.
        post(AppConfig.viewerAdLogUrl, "ad_id", adId, "channel_id", channelId);
    }

    @Override
    protected void handle(JSONObject json) {
        report(json, "adlog");
    }
}
