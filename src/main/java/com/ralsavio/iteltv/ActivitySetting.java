/*
 * A settings menu of labelled rows with icons. A tap on a row opens one of two profile screens,
 * chosen by its position.
 */
package com.ralsavio.iteltv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralsavio.iteltv.adapters.SettingsListAdapter;

import tv.itel.R;

public class ActivitySetting extends AppCompatActivity {
	/**
	 * Rows are built by index from labels and icons, so both arrays must keep the same length and
	 * order.
	 */
	String[] labels = {"Profile", "Personal Info"};
	Integer[] icons = {R.drawable.profile, R.drawable.help};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setTitle("Settings");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ListView list = findViewById(R.id.lvSettings);
		list.setAdapter(new SettingsListAdapter(this, labels, icons));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 opens ActivityProfile; every other position, here only 1, opens
				// ActivityProfile_new.
				if (position == 0) {
					startActivity(new Intent(ActivitySetting.this, ActivityProfile.class));
				} else {
					startActivity(new Intent(ActivitySetting.this, ActivityProfile_new.class));
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Finishing returns to whichever screen opened Settings.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
