/*
 * Sends the entered phone number with a password request. It shows the server's reply text, or a
 * toast when the request fails.
 */
package com.ralsavio.iteltv;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsavio.iteltv.api.PasswordRequest;
import com.ralsavio.iteltv.api.ResponseCallback;

import tv.itel.R;

public class ActivityForgotPassword extends AppCompatActivity implements ResponseCallback {
	EditText phoneInput;
	TextView tvMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		setTitle("Forgot Password");
		phoneInput = findViewById(R.id.etPhone);
		tvMessage = findViewById(R.id.tvMessage);
		findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number is only trimmed; an empty field is still sent.
				String phone = phoneInput.getText().toString().trim();
				// A fresh request is built on every tap because each ApiRequest can execute only
				// once.
				new PasswordRequest(ActivityForgotPassword.this, ActivityForgotPassword.this).send(phone);
			}
		});
	}

	@Override
	public void onResponse(Object responseData, String requestType) {
		// Null is how a failed request is reported.
		if (responseData == null) {
			Toast.makeText(this, "please check your internet connection", Toast.LENGTH_LONG).show();
		} else {
			// The cast needs PasswordRequest to report a String; any non-null answer is shown as
			// is.
			tvMessage.setText((String) responseData);
		}
	}
}
