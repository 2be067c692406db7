/*
 * Shows a titled block of company text, one subclass per topic. When a key is given, onCreate
 * starts a CompanyInfoLoader whose answer comes back through onResponse. onResponse then shows the
 * field stored under that key. With a null key nothing is loaded, and the subclass fills the text
 * itself after calling super.onCreate.
 */
package com.ralsavio.iteltv;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsavio.iteltv.api.CompanyInfoLoader;
import com.ralsavio.iteltv.api.ResponseCallback;

import org.json.JSONObject;

import tv.itel.R;

/**
 * An information screen: shows the company text under its subclass's key, or with no key the
 * text the subclass hands to showText.
 */
public abstract class ActivityCompanyInfo extends AppCompatActivity implements ResponseCallback {
	private final String title;
	private final String key;
	TextView tvText;

	/**
	 * key names the field of the "company" JSON that is shown; null skips the request.
	 */
	protected ActivityCompanyInfo(String title, String key) {
		this.title = title;
		this.key = key;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_info);
		setTitle(title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// tvText must be set here, before any subclass or response calls showText.
		tvText = findViewById(R.id.tvText);
		if (key != null) {
			new CompanyInfoLoader(this, this).load();
		}
	}

	protected void showText(String text) {
		tvText.setText(text);
	}

	@Override
	public void onResponse(Object responseData, String requestType) {
		// A failed request reaches here as null data, so only a toast appears and the text stays
		// unchanged.
		if (responseData == null) {
			Toast.makeText(this, "please check your internet connection", Toast.LENGTH_LONG).show();
		} else if ("company".equals(requestType)) {
			// optString gives an empty string when the key is absent, so a missing field shows
			// blank text instead of throwing.
			showText(((JSONObject) responseData).optString(key));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// The up button closes the screen and then still passes the item to the parent.
		return super.onOptionsItemSelected(item);
	}
}
