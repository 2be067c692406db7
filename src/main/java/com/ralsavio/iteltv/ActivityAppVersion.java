/*
 * Shows the installed app's version name instead of loading company text.
 */
package com.ralsavio.iteltv;

import android.content.pm.PackageManager;
import android.os.Bundle;

public class ActivityAppVersion extends ActivityCompanyInfo {
	public ActivityAppVersion() {
		super("App Info", null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The parent's onCreate finds tvText, so it must run before showText.
		super.onCreate(savedInstanceState);
		try {
			// Flags 0 read only the basic package info, enough for versionName.
			showText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
