/*
 * The entry screen before login, with buttons that open the sign-in or sign-up screens.
 */
package com.ralsavio.iteltv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import tv.itel.R;

public class ActivityStartUp extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_up);
		findViewById(R.id.btnSignIn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This screen is not finished, so back from SignIn returns here.
				startActivity(new Intent(ActivityStartUp.this, SignIn.class));
			}
		});
		findViewById(R.id.btnSignUp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Likewise for SignUp, which also leaves this screen on the back stack.
				startActivity(new Intent(ActivityStartUp.this, SignUp.class));
			}
		});
	}
}
