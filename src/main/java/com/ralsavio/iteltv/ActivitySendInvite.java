/*
 * Starts a friends request when the screen opens, then wires a search box and an invite button.
 * When the friends arrive, onResponse builds the list adapter. Later typing filters that adapter
 * by the whole current text. The invite button works on its own, sharing a plain-text message
 * through the system chooser.
 */
package com.ralsavio.iteltv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralsavio.iteltv.adapters.FriendListAdapter;
import com.ralsavio.iteltv.api.FriendsLoader;
import com.ralsavio.iteltv.api.ResponseCallback;
import com.ralsavio.iteltv.models.Friend;

import java.util.ArrayList;

import tv.itel.R;

/**
 * Lists the viewer's friends with a name filter and shares an invitation to the app.
 */
public class ActivitySendInvite extends AppCompatActivity implements ResponseCallback {
	ListView friendList;
	/**
	 * Stays null until a successful "friends" answer arrives, and the search listener checks for
	 * that.
	 */
	FriendListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_invite);
		setTitle("Invite Friend");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		friendList = findViewById(R.id.lvFriends);
		EditText searchInput = findViewById(R.id.etSearch);
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Text typed before the friends arrive has no list to filter yet.
				if (adapter != null) {
					// Each change passes the full field text, so deleting characters widens the
					// filter again.
					adapter.filter(s.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		findViewById(R.id.btnInvite).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The app name is read from resources twice, so the message always names the
				// current build.
				String message = "you are invited to watch and earn on " + getString(R.string.app_name) + ". Get quality streaming at your finger tip. Install " + getString(R.string.app_name) + " and earn now ";
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, message);
				sendIntent.setType("text/plain");
				// The chooser makes the viewer pick the sharing app on every tap instead of using
				// a default.
				startActivity(Intent.createChooser(sendIntent, "Share using?"));
			}
		});

		// The load starts last, after the search and invite listeners are in place.
		new FriendsLoader(this, this).load();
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
		// On a failed load the list stays empty and adapter stays null, so typing does nothing.
		if (data != null && "friends".equals(type)) {
			// A later answer replaces the adapter, and filtering then applies to the new list.
			adapter = new FriendListAdapter((ArrayList<Friend>) data, this);
			friendList.setAdapter(adapter);
		}
	}
}
