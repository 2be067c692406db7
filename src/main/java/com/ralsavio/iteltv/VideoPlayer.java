/*
 * Shows a VideoView for the current channel above a list of the other channels. onCreate binds the
 * static channels list and plays currentChannel straight away. A list tap updates both static
 * fields and calls playChannel again.
 */
package com.ralsavio.iteltv;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ralsavio.iteltv.adapters.ChannelAdapter;
import com.ralsavio.iteltv.models.Channel;

import java.util.ArrayList;

import tv.itel.R;

/**
 * Plays a video channel's stream. The lists that open it set currentChannel, currentChannelId and
 * channels first; the viewer can switch to another of those channels.
 */
public class VideoPlayer extends AppCompatActivity {
	/**
	 * Must be set before this activity starts, since onCreate plays it at once.
	 */
	public static Channel currentChannel;
	public static String currentChannelId;
	/**
	 * The adapter and the tap handler both index this same list, so it must not change while the
	 * screen is open.
	 */
	public static ArrayList<Channel> channels;
	VideoView videoView;
	TextView channelNameText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);
		videoView = findViewById(R.id.videoView);
		channelNameText = findViewById(R.id.tvChannelName);
		ListView channelList = findViewById(R.id.list);
		channelList.setAdapter(new ChannelAdapter(this, R.layout.list_item, channels));
		channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight into channels because the adapter shows that list in
				// order.
				currentChannel = channels.get(position);
				// The id is kept in step with the channel so code that reads currentChannelId sees
				// the switch.
				currentChannelId = currentChannel.getId();
				playChannel();
			}
		});
		// Plays whatever channel the opener chose, before any tap.
		playChannel();
	}

	void playChannel() {
		// The bar title shows the channel's category name, and the text view below shows the
		// channel name.
		setTitle(currentChannel.getCategoryName());
		channelNameText.setText(currentChannel.getName());
		// Setting a new path replaces the playing stream; start then begins playback once the view
		// has prepared it.
		videoView.setVideoPath(currentChannel.getStreamUrl());
		videoView.start();
	}
}
