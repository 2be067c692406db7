/*
 * Validates the stored login token with the server, then applies several side effects from the
 * reply on the UI thread. It records the client IP and starts a categories reload when that IP
 * changes. An invalid token forces a logout through a non-cancelable dialog, and an "update
 * available" reply records whether the server's app version is newer. Results are exchanged
 * through Prefs keys such as "downloadUpdateKey" and "playStoreVersion" rather than through the
 * callback. The listener, when set, gets onResponse(null, null) after every path, so it serves
 * only as a completion signal.
 */
package com.ralsavio.iteltv.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ralsavio.iteltv.ActivityStartUp;
import com.ralsavio.iteltv.helper.AppConfig;
import com.ralsavio.iteltv.helper.Prefs;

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

import org.json.JSONObject;

import tv.itel.R;

public class SessionChecker {
    private Activity activity;
    private ResponseCallback listener;

    public SessionChecker(Activity activity, ResponseCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * No arguments are passed; sendRequest reads the viewer id and token from Prefs itself.
     */
    public void checkSession() {
        new SessionTask(activity, listener).execute();
    }

    public class SessionTask extends AsyncTask<String, Void, String> {

        private ProgressDialog progressDialog;
        public Context context;
        public ResponseCallback listener;

        public SessionTask(Context context, ResponseCallback listener) {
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
        protected void onPostExecute(String aVoid) {
            handleResponse(aVoid);
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
            reportProgress(progress);
        }

        protected String sendRequest(String... params) {
            String response = null;
            publishProgress();
            // Both values default to empty strings when nothing is stored, and are then sent
            // empty.
            String viewerId = Prefs.getString(context, "loginIdKey", "");
            String access_token = Prefs.getString(context, "login_user_api_token", "");

            String get_link = AppConfig.validateTokenUrl;
            HttpURLConnection conn = null;
            BufferedWriter writer = null;
            OutputStream os;
            BufferedReader reader = null;
            InputStream is;
            try {
                URL url = new URL(get_link);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                os = conn.getOutputStream();
                writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                // For example, token "abc" and viewer "7" give "api_token=abc&viewer_id=7".
                String data = URLEncoder.encode("api_token", "UTF-8") + "=" + URLEncoder.encode(access_token, "UTF-8") + "&" +
                        URLEncoder.encode("viewer_id", "UTF-8") + "=" + URLEncoder.encode(viewerId, "UTF-8");
                writer.write(data);
                writer.flush();
                writer.close();
                os.close();
                is = conn.getInputStream(); // Get the data stream
                // As in the other requests, reply lines are concatenated without separators and
                // any exception yields null.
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

        protected void handleResponse(String aString) {
            // Resetting the flag to empty first means that a reply without "update available", or
            // a failed parse, leaves "" rather than a stale "1" or "0" from an earlier check.
            Prefs.putString(activity, "downloadUpdateKey", "");
            // The token is read here, before any logout clears it, so the invalid-token check
            // below sees the value held when the reply arrived.
            String apiToken = Prefs.getString(context, "login_user_api_token", "");
            if (aString == null) {
                Toast.makeText(activity, "Error: Check your internet connection", Toast.LENGTH_LONG).show();
            } else {
                String json_string = aString.trim();
                try {
                    JSONObject jsonObject = new JSONObject(json_string);
                    // "ip" is required: if it is missing, getString throws before the token and
                    // update checks, and the broad catch skips both.
                    String mIp = jsonObject.getString("ip");
                    String ip = Prefs.getString(context, "ip", "");
                    // On the first run the stored default "" differs from any returned IP, so
                    // categories are loaded and the IP is recorded; a reload starts again only
                    // when the case-insensitive comparison sees a new value.
                    if (!ip.equalsIgnoreCase(mIp)) {
                        Prefs.putString(context, "ip", mIp);
                        new CategoriesLoader(activity, null).load();

                    }
                    // The prompt appears only if the reply contains "invalid token" and a token is
                    // stored, so a viewer who never logged in is not asked to log in again.
                    if (json_string.toLowerCase().contains("invalid token") && !"".equals(apiToken)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialog);
                        builder.setTitle("Invalid Session Token");
                        // setCancelable(false) means the dialog can only be closed with OK, which
                        // always runs the logout below.
                        builder.setMessage("your login session expired. please login again.").setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int id) {

                                                // Accounts whose stored name contains "@fb.com" are
                                                // also logged out of the Facebook SDK before the
                                                // local login fields are cleared.
                                                if (Prefs.getString(activity, "loginNameKey", "").toLowerCase().contains("@fb.com")) {
                                                    com.facebook.login.LoginManager.getInstance().logOut();
                                                }
                                                Prefs.putString(activity, "loginNameKey", "");
                                                Prefs.putString(activity, "loginIdKey", "");
                                                Prefs.putString(activity, "loginDOBKey", "");
                                                Prefs.putString(activity, "loginGenderKey", "");
                                                Prefs.putString(activity, "login_phone", "");
                                                Prefs.putString(activity, "login_pass", "");
                                                Prefs.putString(activity, "loginImageKey", "");
                                                Prefs.putString(activity, "loginEmailKey", "");
                                                Prefs.putString(activity, "loginPhoneKey", "");
                                                Prefs.putString(activity, "loginLocationKey", "");
                                                Prefs.putString(activity, "login_user_api_token", "");
                                                Intent i = new Intent(activity, ActivityStartUp.class);
                                                // These flags start the startup screen in a fresh
                                                // task with earlier activities cleared, so Back
                                                // cannot return to screens that assumed a logged-in
                                                // user.
                                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                        | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                activity.startActivity(i);
                                                activity.finish();
                                            }
                                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    // Both versions are parsed as Double; for example, app "2.1" and server "2.3"
                    // give 2.3 > 2.1, storing "1" and "2.3", while a server "2.0" stores "0" and
                    // "2.1". A non-numeric version throws NumberFormatException, which the catch
                    // absorbs.
                    if (json_string.toLowerCase().contains("update available")) {
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        Double currentVersion = Double.parseDouble(packageInfo.versionName);
                        Double mStoreVersion = Double.parseDouble(new JSONObject(json_string).getString("appversion"));
                        if (mStoreVersion > currentVersion) {
                            Prefs.putString(activity, "downloadUpdateKey", "1");
                            // Concatenating with "" stores the Double's string form, so a server
                            // version of "2" is saved as "2.0".
                            Prefs.putString(activity, "playStoreVersion", "" + mStoreVersion);
                        } else {
                            Prefs.putString(activity, "downloadUpdateKey", "0");
                            Prefs.putString(activity, "playStoreVersion", "" + currentVersion);
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // The listener is notified after both the null and non-null paths, whether or not
            // parsing succeeded.
            if (listener != null)
                listener.onResponse(null, null);
        }
    }

}
