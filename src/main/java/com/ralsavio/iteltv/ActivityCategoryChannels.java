package com.ralsavio.iteltv;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.ralsavio.iteltv.adapters.ChannelAdapter2;
import com.ralsavio.iteltv.models.Channel;

import java.util.ArrayList;

import tv.itel.R;

/**
 * Every channel of one home category. The caller sets the lists before starting it and passes
 * "reload" "no", so the handed lists are shown without a request.
 */
public class ActivityCategoryChannels extends AppCompatActivity {
	public static ArrayList<Channel> channels;
	public static ArrayList<Channel> allChannels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_channels);
		setTitle(getIntent().getStringExtra("Category"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		RecyclerView channelList = findViewById(R.id.rvChannels);
		channelList.setLayoutManager(new LinearLayoutManager(this));
		channelList.setAdapter(new ChannelAdapter2(this, getIntent().getStringExtra("Category"), channels));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
