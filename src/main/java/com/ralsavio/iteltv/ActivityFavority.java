/*
 * Lists the favourite channels in a recycler view. The list is filled from the FavoritesLoader
 * answer in onResponse rather than in onCreate.
 */
package com.ralsavio.iteltv;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.ralsavio.iteltv.adapters.ChannelAdapter2;
import com.ralsavio.iteltv.api.FavoritesLoader;
import com.ralsavio.iteltv.api.ResponseCallback;
import com.ralsavio.iteltv.models.Channel;

import java.util.ArrayList;

import tv.itel.R;

/**
 * The viewer's favourite channels, loaded again on every resume so changes made elsewhere show.
 */
public class ActivityFavority extends AppCompatActivity implements ResponseCallback {
	/**
	 * Kept as a field because the adapter is set later, when the response arrives.
	 */
	RecyclerView channelList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favority);
		setTitle("Favourites");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		channelList = findViewById(R.id.rvFavorites);
		// Only the layout manager is set here; the list stays empty until the first answer.
		channelList.setLayoutManager(new LinearLayoutManager(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so this is where the first load starts too, and
		// each resume posts a fresh request.
		new FavoritesLoader(this, this).load();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResponse(Object data, String type) {
		// Failed or unrelated answers are ignored, leaving whatever list was last shown.
		if (data != null && "favchannels".equals(type)) {
			// Each answer builds a new adapter with an empty header title, replacing the previous
			// one.
			channelList.setAdapter(new ChannelAdapter2(this, "", (ArrayList<Channel>) data));
		}
	}
}
