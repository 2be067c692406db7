/*
 * Launch screen. It starts the Facebook SDK and event logging, then starts a session check with
 * itself as the callback. It routes straight to MainActivityNew when both the stored login id and
 * name are non-empty, and otherwise to ActivityStartUp after a 3000 ms delay. onResponse compares
 * the stored store version with the installed versionName as decimals. When the store version is
 * higher, it replaces everything with ActivityDownloadLatest.
 */
package com.ralsavio.iteltv;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.FacebookSdk;
import com.ralsavio.iteltv.api.ResponseCallback;
import com.ralsavio.iteltv.api.SessionChecker;
import com.ralsavio.iteltv.helper.Prefs;

import tv.itel.R;

public class Splash extends Activity implements ResponseCallback{
	/**
	 * The delay in milliseconds before an unlogged user moves on to ActivityStartUp.
	 */
	private static int splashDelay = 3000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised before activateApp and before the session check, since both
		// depend on it.
		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(Splash.this);
		setContentView(R.layout.activity_splash);

		SessionChecker sessionChecker = new SessionChecker(Splash.this, Splash.this);
		sessionChecker.checkSession();
		String loginIdKey = Prefs.getString(Splash.this, "loginIdKey", "");
		String loginNameKey = Prefs.getString(Splash.this, "loginNameKey", "");
		// Both values must be non-empty. An id without a name, as left by a partial login, still
		// takes the start-up path.
		if (!loginIdKey.equals("") && !loginNameKey.equalsIgnoreCase("")){
			Intent loginIntent = new Intent(Splash.this, MainActivityNew.class);
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			loginIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(loginIntent);
			this.finishActivity(0);
			finish();
		}else {

			// The Handler posts to the main thread, so the start and the finish run there after
			// the delay.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startActivity(new Intent(Splash.this, ActivityStartUp.class));
					finish();
				}
			}, splashDelay);
		}
	}
	@Override
	public void onWindowFocusChanged( boolean hasFocus ) {
		super.onWindowFocusChanged( hasFocus );

	}

	@Override
	public void onResponse(Object responseData, String requestType) {
		Prefs.getString(Splash.this, "downloadUpdateKey", "");
		// Defaults to "0", so with no stored store version the check below never forces an update.
		String playVersionKey = Prefs.getString(this, "playStoreVersion", "0");
		try {
			String currentVersionKey = Splash.this.getPackageManager().getPackageInfo(Splash.this.getPackageName(), 0).versionName;
			// Both strings are parsed as plain decimals. "1.9" beats "1.10" because 1.9 > 1.1. A
			// form such as "1.2.3" throws NumberFormatException, which the catch below does not
			// cover.
			Double cVersion = Double.parseDouble(currentVersionKey);
			Double pVersion = Double.parseDouble(playVersionKey);
			// a newer store version forces the update screen
			if (pVersion > cVersion) {
				Intent intent = new Intent(this, ActivityDownloadLatest.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}


	}
}
