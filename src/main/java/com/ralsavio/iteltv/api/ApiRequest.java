package com.ralsavio.iteltv.api;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsavio.iteltv.helper.Prefs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The task the requests share: it posts form fields with the viewer's id to one of AppConfig's
 * URLs off the main thread, then hands the server's JSON to handle() on the main thread. A failed
 * request reaches the listener as (null, null). Each request runs once.
 */
public abstract class ApiRequest extends AsyncTask<String, Void, String> {
    protected final Activity activity;
    protected final ResponseCallback listener;

    public ApiRequest(Activity activity, ResponseCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * fields are names and values in turn: post(url, "channel_id", id, "status", "1").
     */
    protected void post(String url, String... fields) {
        String[] params = new String[fields.length + 3];
        params[0] = url;
        params[1] = "viewer_id";
        params[2] = Prefs.getString(activity, "loginIdKey", "");
        System.arraycopy(fields, 0, params, 3, fields.length);
        execute(params);
    }

    /**
     * params[0] is the URL and the rest the fields' names and values.
     */
    @Override
    protected String doInBackground(String... params) {
        try {
            StringBuilder data = new StringBuilder();
            for (int i = 1; i + 1 < params.length; i += 2) {
                if (data.length() > 0) {
                    data.append('&');
                }
                data.append(URLEncoder.encode(params[i], "UTF-8")).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            os.write(data.toString().getBytes("UTF-8"));
            os.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            reader.close();
            conn.disconnect();
            return response.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (response != null) {
            try {
                handle(new JSONObject(response.trim()));
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        report(null, null);
    }

    /**
     * Reads the server's answer and reports it.
     */
    protected abstract void handle(JSONObject json) throws JSONException;

    protected void report(Object data, String type) {
        if (listener != null) {
            listener.onResponse(data, type);
        }
    }

    /**
     * The objects of a JSON array as models whose fields carry the JSON keys' names.
     */
    public static <T> ArrayList<T> list(JSONArray array, Class<T> type) {
        return new Gson().fromJson(array.toString(), TypeToken.getParameterized(ArrayList.class, type).getType());
    }
}
