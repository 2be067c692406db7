/*
 * Loads the logged-in viewer's profile and point balance, copies the profile fields into Prefs and
 * hands the balance to the listener. fetchProfile starts an AsyncTask whose background step posts
 * only the stored viewer id and reads the reply as UTF-8. On the UI thread, handleResponse reads a
 * "user_info" array into a UserBalanceModel and a "user_data" object into Prefs, and skips the
 * profile copy when the log status is "signout". The balance is delivered tagged "UserBalance"
 * even in that case.
 */
package com.ralsavio.iteltv.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ralsavio.iteltv.helper.AppConfig;
import com.ralsavio.iteltv.helper.Prefs;
import com.ralsavio.iteltv.models.UserBalanceModel;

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

import tv.itel.R;

public class UserProfileFetcher {
    private Activity activity;
    private ResponseCallback listener;

    public UserProfileFetcher(Activity activity, ResponseCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void fetchProfile() {
        new ProfileTask(activity, listener).execute();
    }

    public class ProfileTask extends AsyncTask<String, Void, String> {

        private ProgressDialog progressDialog;
        public Context context;
        public ResponseCallback listener;

        public ProfileTask(Context context, ResponseCallback listener) {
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
            publishProgress();
            // The viewer id is the only input, read from the same "loginIdKey" that handleResponse
            // may overwrite with the server's value.
            String viewerId = Prefs.getString(activity, "loginIdKey", "");

            String get_link = AppConfig.pointUrl;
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

                // For example, viewer "7" gives the body "viewer_id=7".
                String data = URLEncoder.encode("viewer_id", "UTF-8") + "=" + URLEncoder.encode(viewerId, "UTF-8");
                writer.write(data);
                writer.flush();
                writer.close();
                os.close();
                is = conn.getInputStream(); // Get the data stream
                // This reply is decoded as UTF-8, so non-ASCII profile text such as names is read
                // correctly.
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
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

        /**
         * Runs on the UI thread when sendRequest calls publishProgress, storing the dialog in the
         * field that handleResponse later dismisses.
         */
        protected void reportProgress(Void... progress) {
            super.onProgressUpdate(progress);

            // The dialog is prepared but never shown
            progressDialog = new ProgressDialog(context, R.style.MyTransparentDialog);
            progressDialog.setMessage("");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        }

        protected void handleResponse(String response) {
            // On a network failure the listener receives (null, null), letting the caller stop
            // waiting without a balance.
            if (response == null) {
                Toast.makeText(activity, "Error: Check your internet connection", Toast.LENGTH_LONG).show();
                listener.onResponse(null, null);

            } else {
                String json_string = response.trim();
                try {
                    // Both the "user_data" object and the "user_info" array must exist; if either
                    // is missing, JSONException is thrown before any Prefs are written or the
                    // listener is called.
                    JSONObject jsonObject = new JSONObject(json_string);
                    JSONObject mLogs = jsonObject.getJSONObject("user_data");
                    JSONArray userInfoList = jsonObject.getJSONArray("user_info");

                    UserBalanceModel balanceModel = new UserBalanceModel();
                    // A single model is reused, so the last array entry's values win; an empty
                    // array still delivers a model with only defaults.
                    for (int i = 0; i < userInfoList.length(); i++) {
                        JSONObject user_info = userInfoList.getJSONObject(i);
                        balanceModel.setPointId(user_info.getString("point_id"));
                        balanceModel.setPoint(user_info.getString("point"));
                        balanceModel.setReferralPoints(user_info.getString("refferal_points"));
                        balanceModel.setTotalPoints(user_info.getString("total_points"));
                        balanceModel.setTopupPoints(user_info.getString("topup_points"));
                    }
                    String logs_status = mLogs.getString("logs_status");
                    // The comparison ignores case, so "SignOut" also skips the profile copy while
                    // still delivering the balance below.
                    if (!logs_status.equalsIgnoreCase("signout")) {
                        String viewerId = mLogs.getString("viewer_id");
                        // Each field is required; a missing key throws partway through, leaving
                        // the earlier Prefs already written and the listener not called.
                        Prefs.putString(context, "loginIdKey", viewerId);

                        String fname = mLogs.getString("fname");
                        Prefs.putString(context, "loginNameKey", fname);

                        String email = mLogs.getString("email");
                        Prefs.putString(context, "loginEmailKey", email);

                        String phone = mLogs.getString("phone_no");
                        Prefs.putString(context, "loginPhoneKey", phone);

                        String image = mLogs.getString("image");
                        Prefs.putString(context, "loginImageKey", image);

                        String dob = mLogs.getString("dob");
                        Prefs.putString(context, "loginDOBKey", dob);

                        String gender = mLogs.getString("gender");
                        Prefs.putString(context, "loginGenderKey", gender);

                        String emailVerify = mLogs.getString("email_verified");
                        Prefs.putString(context, "loginEmailVerifyKey", emailVerify);

                        String refferal = mLogs.getString("referal_no");
                        Prefs.putString(context, "loginRefferelKey", refferal);
                    }
                    listener.onResponse(balanceModel, "UserBalance");

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            // Runs after both branches, so the stored dialog reference is cleared whatever the
            // outcome.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

}
