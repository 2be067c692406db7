/*
 * A screen that blocks the app with an update message. Its only action opens the app store listing
 * for this package.
 */
package com.ralsavio.iteltv;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import tv.itel.R;

public class ActivityDownloadLatest extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_latest);
		TextView tvMessage = findViewById(R.id.tvMessage);
		// The app name comes from resources, so the message follows whatever name the build uses.
		tvMessage.setText("A new version of " + getString(R.string.app_name) + " is available. Please update to continue.");
		findViewById(R.id.btnUpdate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The market scheme asks a store app to open this package's own details page.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
			}
		});
	}
}
