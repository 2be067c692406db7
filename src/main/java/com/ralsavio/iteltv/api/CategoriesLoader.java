package com.ralsavio.iteltv.api;

import android.app.Activity;

import com.ralsavio.iteltv.helper.AppConfig;
import com.ralsavio.iteltv.models.AdModel;
import com.ralsavio.iteltv.models.Category;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the categories and the ads. The listener, which may be null, gets type "categories" with
 * [ArrayList<Category>, ArrayList<AdModel>].
 */
public class CategoriesLoader extends ApiRequest {

    public CategoriesLoader(Activity activity, ResponseCallback listener) {
        super(activity, listener);
    }

    public void load() {
        post(AppConfig.categoryListUrl);
    }

    @Override
    protected void handle(JSONObject json) throws JSONException {
        ArrayList<Object> data = new ArrayList<>();
        data.add(list(json.getJSONArray("categories"), Category.class));
        data.add(list(json.getJSONArray("ads"), AdModel.class));
        report(data, "categories");
    }
}
