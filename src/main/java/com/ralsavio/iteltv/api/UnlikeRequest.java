package com.ralsavio.iteltv.api;

import android.app.Activity;

import com.ralsavio.iteltv.helper.AppConfig;

/**
 * Sets ("1") or drops ("0") the viewer's unlike of a channel.
 */
public class UnlikeRequest extends LikeRequest {

    public UnlikeRequest(Activity activity, ResponseCallback listener) {
        super(activity, listener);
        url = AppConfig.unlikeChannelUrl;
    }
}
