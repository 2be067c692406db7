/*
 * Signs a user in with phone and password. userLogin validates the input and starts LoginTask,
 * which posts the credentials form-encoded to AppConfig.loginUrl on a background thread. When the
 * response contains "true", the task parses its JSON "info" object into many Prefs keys and opens
 * MainActivityNew. setupViews prefills the fields from the remembered phone and password keys. The
 * wait dialog is shown from publishProgress and dismissed in onPostExecute on every path.
 */
package com.ralsavio.iteltv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralsavio.iteltv.helper.AppConfig;
import com.ralsavio.iteltv.helper.NetworkHelper;
import com.ralsavio.iteltv.helper.Prefs;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import tv.itel.R;

@SuppressLint("NewApi")
public class SignIn extends AppCompatActivity{
	EditText phoneInput, passwordInput;
	String phone, password;
	private String androidId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_in);
		ActionBar actionBar = getSupportActionBar();
		setTitle("Signin");
		actionBar.setDisplayHomeAsUpEnabled(true);
		setupViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item is the up arrow enabled in onCreate, so pressing it simply closes this
		// screen.
		if (item.getItemId() == android.R.id.home) {
			this.finish();
		}
		return super.onOptionsItemSelected(item);
	}

	public void forgotClick(View v){
		startActivity(new Intent(this, ActivityForgotPassword.class));
	}

	public void setupViews(){
		phoneInput = findViewById(R.id.user_email);
		passwordInput = findViewById(R.id.user_password);
		phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
		// Only the digits 0-9 are accepted, so numbers can be entered without a leading "+".
		phoneInput.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
		String savedPhone = Prefs.getString(SignIn.this, "rememberPhoneKey","");
		String savedPassword = Prefs.getString(SignIn.this, "rememberPassKey","");
		phoneInput.setText(savedPhone);
		passwordInput.setText(savedPassword);

		if (Prefs.getString(getBaseContext(), "userApiTokenKey","")!= ""){
			startActivity(new Intent(SignIn.this, MainActivityNew.class));
			finish();
		}
	}

	public void userLogin(View v){
		phone = phoneInput.getText().toString();
		password = passwordInput.getText().toString();
		// The raw input is stored before any validation, so even a rejected attempt overwrites
		// these four keys.
		Prefs.putString(SignIn.this, "emailKey", phone);
		Prefs.putString(SignIn.this, "pwdKey", password);
		Prefs.putString(SignIn.this, "login_email", phone);
		Prefs.putString(SignIn.this, "login_pass", password);

		// The leading-zero check runs first. "01234567890" is rejected here even though it has 11
		// digits.
		if (phone.startsWith("0")){
			Toast.makeText(SignIn.this, "Phone No cannot start with zero(0)", Toast.LENGTH_LONG).show();
		}else {
			if (!phone.equals("") && !password.equals("")) {
				// Both limits are strict: the phone needs at least 11 digits and the password at
				// least 4. A 10-digit "1234567890" shows the invalid message.
				if (phone.length() > 10 && password.length() > 3) {
					if (NetworkHelper.getInstance(SignIn.this).isConnected()) {
						// The parameter order matters: doInBackground reads params[1] as the phone
						// and params[2] as the password. params[0] is never sent.
						new LoginTask(SignIn.this).execute("login", phone, password);
					} else {
						Toast.makeText(SignIn.this, "please check your internet connection", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(SignIn.this, "Invalid phone or password.", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(SignIn.this, "Please enter valid phone or password.", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * A non-static inner class, so it calls SignIn's own getContentResolver and finish and writes
	 * SignIn's androidId field.
	 */
	public class LoginTask extends AsyncTask<String, Void, String> {

		AlertDialog loginDialog;
		private ProgressDialog waitDialog;//progress dialog
		JSONObject info;
		//context of activity that invoked this class
		public Activity activity;

		public LoginTask(Activity activity){
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			loginDialog = new AlertDialog.Builder(activity).create();
			loginDialog.setTitle("login information");
		}

		@Override
		protected String doInBackground(String... params) {
			// publishProgress from the worker thread makes onProgressUpdate run on the UI thread.
			// That is the only place the wait dialog is shown.
			publishProgress();
			String loginUrl = AppConfig.loginUrl;
			String loginMethod = params[0];
			String phoneNo = params[1];
			String phonePass = params[2];
			androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			String result = null;
			HttpURLConnection connection;
			OutputStream outputStream;
			InputStream inputStream = null;
			String line="";
			try {
				URL url = new URL(loginUrl);
				connection = (HttpURLConnection)url.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setDoInput(true);
				outputStream = connection.getOutputStream();
				BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
				// Produces a body such as phone=12345678901&password=ab%26c. Encoding each part
				// keeps an "&" or "=" in the password from splitting the fields.
				String dataString = URLEncoder.encode("phone", "UTF-8") + "=" + URLEncoder.encode(phoneNo, "UTF-8")+"&"+
						URLEncoder.encode("password", "UTF-8") + "=" + URLEncoder.encode(phonePass, "UTF-8");
				bufferedWriter.write(dataString);
				bufferedWriter.flush();
				bufferedWriter.close();
				outputStream.close();
				// HttpURLConnection throws IOException here for error statuses such as 404 or 500.
				// Those cases reach the catch and come back as null.
				inputStream = connection.getInputStream();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
				result = "";
				while ((line = bufferedReader.readLine())!=null){
					// readLine drops line breaks, so a multi-line reply is joined without
					// separators. This is harmless for JSON.
					result += line;
				}
				bufferedReader.close();
				inputStream.close();
				connection.disconnect();
			}catch (IOException e) {
				e.printStackTrace();
				// Any I/O failure yields null, which onPostExecute reports as a connectivity
				// problem.
				result = null;
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			// The dialog is only shown on an activity that is not finishing, since showing one on
			// a closing window fails.
			if (activity != null && !activity.isFinishing()) {
				waitDialog = ProgressDialog.show(activity, "", "Wait Please ...");
			}
		}

		protected void onPostExecute(String result) {
			if (result == null){
				Toast.makeText(SignIn.this, "please check your internet connection", Toast.LENGTH_LONG).show();
				if (waitDialog != null) {
					waitDialog.dismiss();
					waitDialog = null;
				}
			}else {
				// This is a plain substring test, not a parsed field, so "true" anywhere in the
				// reply counts as success before the JSON is parsed.
				if (result.contains("true")) {
					try {
						// Kept in the static AppConfig.settingsJson, so other code sees the latest
						// login reply.
						AppConfig.settingsJson = new JSONObject(result);
						info = AppConfig.settingsJson.getJSONObject("info");
						String userApiToken = info.getJSONObject("all").getString("session_string");
						Prefs.putString(this.activity, "login_user_api_token", userApiToken);
						String loginId = info.getString("viewer_id");
						Prefs.putString(this.activity, "loginIdKey", loginId);
						// Keys are read one by one. A missing key throws at that point, so the
						// earlier prefs stay written and the later ones do not, and the user stays
						// on this screen with no message.
						String rememberPassword = info.getJSONObject("all").getString("password");
						Prefs.putString(this.activity, "rememberPassKey", rememberPassword);
						String loginName = info.getString("fname");
						Prefs.putString(this.activity, "loginNameKey", loginName);
						String loginEmail = info.getString("email");
						Prefs.putString(this.activity, "loginEmailKey", loginEmail);
						String loginPhone = info.getString("phone_no");
						Prefs.putString(this.activity, "loginPhoneKey", loginPhone);
						// The phone is also stored as rememberPhoneKey, so setupViews prefills it
						// on the next visit.
						Prefs.putString(this.activity, "rememberPhoneKey", loginPhone);
						String loginImage = info.getString("image");
						Prefs.putString(this.activity, "loginImageKey", loginImage);
						String dob = info.getString("dob");
						Prefs.putString(this.activity, "loginDOBKey", dob);
						String gender = info.getString("gender");
						Prefs.putString(this.activity, "loginGenderKey", gender);
						String emailVerifyStatus = info.getString("email_verified");
						Prefs.putString(this.activity, "loginEmailVerifyKey", emailVerifyStatus);
						String city = info.getJSONObject("all").getString("city");
						Prefs.putString(this.activity, "loginLocationKey", city);

						if (activity != null) {
							Intent intent = new Intent(this.activity, MainActivityNew.class);
							// Clearing the task removes SignIn and earlier screens, so back from
							// the main screen cannot return here.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);
							this.activity.startActivity(intent);
							// This is SignIn's finish, reached through the outer instance, not a
							// method of the task.
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(activity, "Please enter a valid phone and password...", Toast.LENGTH_LONG).show();
				}
				// This runs after both the success and the rejection branches, so the wait dialog
				// never outlives the request.
				if (waitDialog != null) {
					waitDialog.dismiss();
					waitDialog = null;
				}
			}
		}
	}
}
