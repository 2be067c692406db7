package com.ralsavio.iteltv.api;

import android.app.Activity;

import com.ralsavio.iteltv.helper.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the company's information (AppConfig.companyId): type "company" with the JSONObject of its
 * texts.
 */
public class CompanyInfoLoader extends ApiRequest {

    public CompanyInfoLoader(Activity activity, ResponseCallback listener) {
        super(activity, listener);
    }

    public void load() {
        post(AppConfig.companyInfoUrl);
    }

    @Override
    protected void handle(JSONObject json) throws JSONException {
        report(json.getJSONObject("company"), "company");
    }
}
