/*
 * Sends a points top-up request for the logged-in viewer and returns the updated balance.
 * submitPurchase hands the point amount, mobile operator and package type to an AsyncTask. Its
 * background step posts those values with the stored viewer id, and a publishProgress call there
 * makes reportProgress build and show a transparent spinner on the UI thread. handleResponse then
 * turns the reply into a UserBalanceModel delivered as "UserBalance", shows a server message or an
 * error toast, and dismisses the spinner on every path.
 */
package com.ralsavio.iteltv.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;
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

import org.json.JSONException;
import org.json.JSONObject;

import tv.itel.R;

public class PointsPurchaser {
    private Activity activity;
    private ResponseCallback listener;

    public PointsPurchaser(Activity activity, ResponseCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The three values become params[0..2] in sendRequest in this order, so callers must keep
     * point, operator and package type in this sequence.
     */
    public void submitPurchase(String point, String mobileOperator, String packageType) {
        // The activity is passed as the task's context, which the progress dialog needs to attach
        // its window.
        new PurchaseTask(activity, listener).execute(point, mobileOperator, packageType);
    }

    public class PurchaseTask extends AsyncTask<String, Void, String> {

        private ProgressDialog progressDialog;
        public Context context;
        public ResponseCallback listener;

        public PurchaseTask(Context context, ResponseCallback listener) {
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
            // Calling publishProgress at the start of the background work is what gets the spinner
            // shown, since reportProgress runs on the UI thread in response.
            publishProgress();
            String point = params[0];
            String operator = params[1];
            String type = params[2];
            String viewerId = Prefs.getString(activity, "loginIdKey", "");

            String get_link = AppConfig.topupRequestUrl;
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

                // For example, viewer "7", point "50", operator "op" and type "t" give
                // "viewer_id=7&point=50&mobile_operator=op&package_type=t", with each part
                // URL-encoded.
                String data = URLEncoder.encode("viewer_id", "UTF-8") + "=" + URLEncoder.encode(viewerId, "UTF-8") + "&" +
                        URLEncoder.encode("point", "UTF-8") + "=" + URLEncoder.encode(point, "UTF-8") + "&" +
                        URLEncoder.encode("mobile_operator", "UTF-8") + "=" + URLEncoder.encode(operator, "UTF-8") + "&" +
                        URLEncoder.encode("package_type", "UTF-8") + "=" + URLEncoder.encode(type, "UTF-8");
                writer.write(data);
                writer.flush();
                writer.close();
                os.close();
                is = conn.getInputStream(); // Get the data stream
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

            // The dialog is stored in the field so handleResponse can dismiss the same instance
            // later.
            progressDialog = new ProgressDialog(context, R.style.MyTransparentDialog);
            progressDialog.setMessage("");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            Window win = progressDialog.getWindow();
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dialog is shown only while the activity is alive, which avoids attaching a
            // window to a finishing activity; handleResponse still dismisses the stored instance
            // either way.
            if (!activity.isFinishing()) {
                progressDialog.show();
            }
        }

        protected void handleResponse(String aString) {
            // On a network failure the listener still receives (null, null), so the caller can
            // stop waiting even though no balance came back.
            if (aString == null) {
                Toast.makeText(activity, "Error: Check your internet connection", Toast.LENGTH_LONG).show();
                listener.onResponse(null, null);

            } else {
                String json_string = aString.trim();
                try {
                    // The branch is chosen by a case-insensitive substring test over the whole
                    // reply, so "message" appearing anywhere, even inside a value, routes to the
                    // toast branch; for example, {"message":"x"} shows "x".
                    if (!json_string.toLowerCase().contains("message")) {
                        JSONObject jsonObject = new JSONObject(json_string);
                        // The success reply must hold a "user_info" object with all five point
                        // fields; any missing key throws JSONException, which shows the generic
                        // toast and skips the callback.
                        JSONObject mUserData = jsonObject.getJSONObject("user_info");

                        UserBalanceModel balanceModel = new UserBalanceModel();
                        balanceModel.setPointId(mUserData.getString("point_id"));
                        balanceModel.setPoint(mUserData.getString("point"));
                        balanceModel.setReferralPoints(mUserData.getString("refferal_points"));
                        balanceModel.setTotalPoints(mUserData.getString("total_points"));
                        balanceModel.setTopupPoints(mUserData.getString("topup_points"));
                        // The tag "UserBalance" tells the shared callback which model type it
                        // received.
                        listener.onResponse(balanceModel, "UserBalance");
                    } else {
                        JSONObject jsonObject = new JSONObject(json_string);
                        String message = jsonObject.getString("message");
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Error: Something went wrong", Toast.LENGTH_LONG).show();
                }


            }

            // Placed after both branches, so the spinner is dismissed after success, a server
            // message, a parse failure or a network failure alike.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

}
