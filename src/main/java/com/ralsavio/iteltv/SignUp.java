/*
 * Registers a user. userRegistration checks four text fields and starts RegisterTask, which posts
 * them form-encoded on a background thread. The task reads the whole reply as one JSON object and
 * turns it into a message: the server's message when status is "false", otherwise
 * "RegistrationSuccess". Any failure produces null, which becomes a generic error. The wait dialog
 * is shown through publishProgress, and onPostExecute dismisses it after showing the result
 * dialog.
 */
package com.ralsavio.iteltv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralsavio.iteltv.helper.AppConfig;
import com.ralsavio.iteltv.helper.NetworkHelper;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

import tv.itel.R;

public class SignUp extends AppCompatActivity {
	EditText nameInput, emailInput, mobileInput, passwordInput;
	String name, email, mobile, password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_up);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		nameInput = findViewById(R.id.et_username);
		emailInput = findViewById(R.id.et_email);
		mobileInput = findViewById(R.id.et_mobile_number);
		passwordInput = findViewById(R.id.et_password);

		mobileInput.setInputType(InputType.TYPE_CLASS_PHONE);
		mobileInput.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
	}

	public void userRegistration(View v){
		name = nameInput.getText().toString();
		email = emailInput.getText().toString();
		mobile = mobileInput.getText().toString();
		password = passwordInput.getText().toString();

		// Emptiness is checked first. After that, the length rules run in order mobile, name,
		// email, password, and only the first failing rule shows its message. For example, a
		// 10-digit mobile reports the phone rule even when the name is also too short.
		if (!name.equals("") && !email.equals("") && !mobile.equals("") && !password.equals("")){
			// Strictly greater than 10, so the mobile needs at least 11 digits.
			if (!(mobile.length()>10)){
				Toast.makeText(SignUp.this, "Phone length must be greater than 10.",Toast.LENGTH_LONG).show();
			}else if(!(name.length()>3)){
				Toast.makeText(SignUp.this, "Name length must be greater than 3.",Toast.LENGTH_LONG).show();
			}else if(!(email.length()>5)) {
				Toast.makeText(SignUp.this, "Email length must be greater than 5.",Toast.LENGTH_LONG).show();
			}else if(!(password.length()>3)) {
				Toast.makeText(SignUp.this, "Password length must be greater than 3.",Toast.LENGTH_LONG).show();
			}else{
				if (NetworkHelper.getInstance(SignUp.this).isConnected()) {
					// doInBackground reads params[1..4] as name, email, mobile and password in
					// that order. params[0] is not sent.
					new RegisterTask(SignUp.this).execute("register", name, email, mobile, password);
				}else {
					Toast.makeText(SignUp.this, "please check your internet connection", Toast.LENGTH_LONG).show();
				}
			}
		}else {
			Toast.makeText(SignUp.this, "Please enter valid data in all Fields.",Toast.LENGTH_LONG).show();
		}
	}

	public class RegisterTask extends AsyncTask<String, Void, String> {
		public Context context;
		AlertDialog resultDialog;
		private ProgressDialog waitDialog;

		public RegisterTask(Context context){
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			// The result dialog is built on the UI thread before the work starts, so onPostExecute
			// only has to set its message.
			resultDialog = new AlertDialog.Builder(context).create();
			resultDialog.setTitle("Signup Results");
		}

		@Override
		protected String doInBackground(String... params) {
			publishProgress();
			String signupUrl = AppConfig.loginUrl;
			String signupMethod = params[0];
			String signupName = params[1];
			String signupEmail = params[2];
			String signupMobile = params[3];
			String signupPassword = params[4];

			String result = null;
			HttpURLConnection connection = null;
			OutputStream outputStream;
			InputStream inputStream;
			BufferedWriter bufferedWriter;
			String dataString;
			try {
				URL url = new URL(signupUrl);
				connection = (HttpURLConnection)url.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				outputStream = connection.getOutputStream();
				bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
				// Gives name=...&email=...&mobile=...&password=..., with each name and value
				// URL-encoded so special characters cannot break the fields.
				dataString = URLEncoder.encode("name", "UTF-8")+"="+URLEncoder.encode(signupName, "UTF-8")+"&"+
						URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(signupEmail, "UTF-8") + "&"+
						URLEncoder.encode("mobile", "UTF-8") + "=" + URLEncoder.encode(signupMobile, "UTF-8") + "&"+
						URLEncoder.encode("password", "UTF-8") + "=" + URLEncoder.encode(signupPassword, "UTF-8");
				bufferedWriter.write(dataString);
				bufferedWriter.flush();
				bufferedWriter.close();
				outputStream.close();
				inputStream = connection.getInputStream();
				// The server turns a registration down, e.g. a mobile already registered, with
				// status "false" and its message.
				Scanner body = new Scanner(inputStream, "UTF-8").useDelimiter("\\A");
				JSONObject answer = new JSONObject(body.hasNext() ? body.next() : "");
				inputStream.close();
				// optString yields "" when status is absent, so a reply without status counts as
				// success. A "false" status with no message makes getString throw, and the result
				// stays null.
				result = answer.optString("status").equalsIgnoreCase("false") ? answer.getString("message") : "RegistrationSuccess";
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			// Runs on the UI thread after publishProgress in doInBackground.
			waitDialog = ProgressDialog.show(context, "", "Wait Please ...");
		}

		protected void onPostExecute(String result) {
			// A null result means a URL, I/O or JSON failure.
			resultDialog.setMessage(result != null ? result : "Error something went wrong");
			resultDialog.show();
			if (waitDialog != null) {
				waitDialog.dismiss();
				waitDialog = null;
			}
		}
	}
}
