/*
 * Posts a viewer's action on a channel to a server endpoint and hands the viewer's resulting
 * channel state back through a ResponseCallback. postAction starts an AsyncTask. Its background
 * step sends a form-encoded POST with the channel id, the stored viewer id and the action, then
 * reads the whole reply as one string. Back on the UI thread, handleResponse parses that string
 * into a Channel and passes it to the listener tagged "user_data". A null reply, which comes from
 * a URL or I/O failure, shows a toast instead of calling back.
 */
package com.ralsavio.iteltv.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ralsavio.iteltv.helper.AppConfig;
import com.ralsavio.iteltv.helper.Prefs;
import com.ralsavio.iteltv.models.Channel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelActionSender {
    private Activity activity;
    private ResponseCallback listener;
    private Context context;
    /**
     * Holds the id from the latest postAction call; the request itself reads the id from the task
     * arguments, not from this field.
     */
    private String channelId;

    public ChannelActionSender(Activity activity, ResponseCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The channel id and action become params[0] and params[1] in sendRequest, so this argument
     * order must match what sendRequest reads. A new task is built on each call because an
     * AsyncTask instance can be executed only once.
     */
    public void postAction(String channelId, String action) {
        this.channelId = channelId;
        new ChannelActionTask(context, listener).execute(channelId, action);
    }

    /**
     * doInBackground and onPostExecute only delegate, so all network work sits in sendRequest
     * (worker thread) and all UI work sits in handleResponse (UI thread).
     */
    public class ChannelActionTask extends AsyncTask<String, Void, String> {

        private ProgressDialog progressDialog;
        public Context context;
        public ResponseCallback listener;

        public ChannelActionTask(Context context, ResponseCallback listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            return sendRequest(params);
        }

        @Override
        protected void onPostExecute(String response) {
            handleResponse(response);
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
            reportProgress(progress);
        }

        protected String sendRequest(String... params) {
            String response = null;
            // publishProgress makes the framework call onProgressUpdate on the UI thread, which
            // routes to reportProgress; here that only runs the base implementation.
            publishProgress();
            String mChannelId = params[0];
            String mAction = params[1];
            // With no logged-in viewer, the default empty string is sent as the viewer_id.
            String viewerId = Prefs.getString(activity, "loginIdKey", "");

            String get_link = AppConfig.setViewsUrl;
            HttpURLConnection conn = null;
            BufferedWriter writer = null;
            OutputStream os;
            BufferedReader reader = null;
            InputStream is;
            try {
                URL url = new URL(get_link);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                // setDoOutput(true) is what lets the POST carry a request body through
                // getOutputStream.
                conn.setDoOutput(true);
                os = conn.getOutputStream();
                writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                // Keys and values are URL-encoded and joined with '=' and '&'; for example,
                // channel "12", viewer "7" and action "a b" give
                // "channel_id=12&viewer_id=7&action=a+b".
                String data = URLEncoder.encode("channel_id", "UTF-8") + "=" + URLEncoder.encode(mChannelId, "UTF-8") + "&" +
                        URLEncoder.encode("viewer_id", "UTF-8") + "=" + URLEncoder.encode(viewerId, "UTF-8") + "&" +
                        URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode(mAction, "UTF-8");
                writer.write(data);
                writer.flush();
                // The body is flushed and closed before getInputStream, which completes the
                // request and blocks until the reply arrives; an HTTP error status surfaces here
                // as an IOException.
                writer.close();
                os.close();
                is = conn.getInputStream(); // Get the data stream
                // The reply is decoded as ISO-8859-1, and lines are joined with no separator, so
                // line breaks are dropped from the returned string.
                reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"));
                String line;
                response = "";
                while ((line = reader.readLine()) != null) {
                    // Read data until the end
                    response += line;
                }
                reader.close();
                is.close();
                conn.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                response = null;
            } catch (IOException e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        protected void reportProgress(Void... progress) {
            super.onProgressUpdate(progress);
        }

        protected void handleResponse(String response) {
            if (response == null) {
                if (activity != null) {
                    Toast.makeText(activity, "Error, Check Internet Connection", Toast.LENGTH_LONG).show();
                }
            } else {
                // The expected reply is an object whose "user_data" array holds entries with
                // "favorite", "like_status" and "unliked" strings; a missing key throws
                // JSONException, so the listener is not called.
                String json_string = response.trim();
                try {
                    JSONObject jsonObject = new JSONObject(json_string);
                    JSONArray mUserData = jsonObject.getJSONArray("user_data");
                    // One Channel is reused across the loop, so the last array entry's values win;
                    // an empty array still delivers a Channel with only defaults.
                    Channel channel = new Channel();
                    for (int i = 0; i < mUserData.length(); i++) {
                        JSONObject channel_data = mUserData.getJSONObject(i);
                        channel.setFavorite(channel_data.getString("favorite"));
                        channel.setLiked(channel_data.getString("like_status"));
                        channel.setUnliked(channel_data.getString("unliked"));
                        channel.setType("Channel");
                    }
                    listener.onResponse(channel, "user_data");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This dismissal runs only on the non-null path and releases the reference so a
                // second dismiss cannot happen.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }


            }
        }
    }

}
