/*
 * A base activity that reacts to a "token" response whose text contains "invalid", in any case. It
 * shows a dialog that cannot be cancelled, and its OK button ends the local session: it logs out
 * of Facebook when the stored name contains "@fb.com", blanks every stored login key, and restarts
 * at ActivityStartUp in a fresh task. Responses of any other request type go to handleInvalidToken
 * instead.
 */
package com.ralsavio.iteltv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.facebook.login.LoginManager;
import com.ralsavio.iteltv.api.ResponseCallback;
import com.ralsavio.iteltv.helper.NetworkHelper;
import com.ralsavio.iteltv.helper.Prefs;

import tv.itel.R;

public class SessionActivity extends AppCompatActivity implements ResponseCallback {
	@Override
	public void onResume(){
		super.onResume();
		String loginPhone = Prefs.getString(SessionActivity.this,
				"loginPhoneKey","");
		if (NetworkHelper.getInstance(this).isConnected()){
		}
	}

	@Override
	public void onResponse(Object responseData, String requestType) {
		// The null check runs before equalsIgnoreCase, so a null request type falls to the else
		// branch rather than throwing.
		if (requestType != null && requestType.equalsIgnoreCase("token")) {
			// Token responses must carry a String; any other payload type throws
			// ClassCastException here.
			String loginResponse = (String) responseData;
			if (loginResponse.toLowerCase().contains("invalid")){
				AlertDialog.Builder builder = new AlertDialog.Builder(SessionActivity.this, R.style.AlertDialog);
				builder.setTitle("Invalid Session Token");
				// With cancelling turned off, back or an outside tap cannot dismiss the dialog. OK
				// is the only way out, so the logout below always runs.
				builder.setMessage("your login session expired. please login again.")
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								String loginNameKey = Prefs.getString(SessionActivity.this,
										"loginNameKey","");
								if (loginNameKey.toLowerCase().contains("@fb.com")){
									LoginManager.getInstance().logOut();
								}
								// Each key is overwritten with an empty string rather than
								// removed. Readers such as Splash treat "" the same as never
								// logged in.
								String logKay = "";
								Prefs.putString(SessionActivity.this, "loginNameKey", logKay);
								Prefs.putString(SessionActivity.this, "loginIdKey", logKay);
								Prefs.putString(SessionActivity.this, "loginDOBKey", logKay);
								Prefs.putString(SessionActivity.this, "loginGenderKey", logKay);
								Prefs.putString(SessionActivity.this, "login_phone", logKay);
								Prefs.putString(SessionActivity.this, "login_pass", logKay);
								Prefs.putString(SessionActivity.this, "loginEmailKey", logKay);
								Prefs.putString(SessionActivity.this, "loginPhoneKey", logKay);
								Prefs.putString(SessionActivity.this, "loginLocationKey", logKay);
								Prefs.putString(SessionActivity.this, "login_user_api_token", logKay);

								Intent intent = new Intent(SessionActivity.this, ActivityStartUp.class);
								// Clearing the task means back cannot return to a screen that
								// still assumes the expired session.
								intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
								finish();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		} else {
			handleInvalidToken(responseData, requestType);
		}
	}
}
