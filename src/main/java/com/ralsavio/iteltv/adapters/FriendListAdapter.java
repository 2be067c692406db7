/*
 * Backs a ListView of friends, filling each row with the name, details, status button text and a
 * Picasso-loaded picture, and supports searching by name. filter rebuilds the displayed list in
 * place from a snapshot taken at construction, then asks the view to redraw.
 */
package com.ralsavio.iteltv.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ralsavio.iteltv.models.Friend;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.itel.R;

public class FriendListAdapter extends BaseAdapter {

    /**
     * The caller's own list, not a copy; filter clears and refills it, so the caller sees those
     * changes too.
     */
    public List<Friend> friends;
    Context context;
	FriendViewHolder holder;
    /**
     * Snapshot taken at construction; every filter draws from it, so friends added later to the
     * displayed list disappear on the next filter.
     */
    private ArrayList<Friend> allFriends;



	public FriendListAdapter(List<Friend> friends, Context context) {
		this.friends = friends;
		this.context = context;
        allFriends = new ArrayList<Friend>();
        allFriends.addAll(this.friends);

	}

	@Override
	public int getCount() {
		return this.friends.size();
	}

	@Override
	public Object getItem(int index) {
		return this.friends.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The id is simply the row position, so it changes after filtering.
		return index;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public View getView(int index, View convertview, ViewGroup viewGroup) {
		View myView = convertview;

		if (myView == null){
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		        myView = inflater.inflate(R.layout.activity_my_friend_listitem, null);
	            Log.e("Inside","here--------------------------- In view1");
		}else{

			Log.e("Inside","here--------------------------- In view2");

		}

		// A recycled row is reused, but its views are looked up again on every call; the holder
		// field only keeps the last row's lookups.
		holder = new FriendViewHolder();
		holder.nameText = myView.findViewById(R.id.textView1);
		holder.statusText = myView.findViewById(R.id.textView2);
		holder.image = myView.findViewById(R.id.imageView1);
		Button statusButton = myView.findViewById(R.id.block);

		Friend f = friends.get(index);

		holder.nameText.setText(f.getName());
		holder.statusText.setText(f.getDetails());


		// An empty status is written back into the Friend itself as "OFFLINE", so the model keeps
		// that value.
		if (f.getStatus().equalsIgnoreCase("")){
			f.setStatus("OFFLINE");
		}


	    statusButton.setText(f.getStatus());

		Picasso.with(context).load(f.getImageUrl()).placeholder(R.drawable.logo).into(holder.image);

		myView.setTag(f);
		return myView;
	}
	static class FriendViewHolder {
		TextView nameText;
		TextView statusText;
		ImageView image;
	}

	/**
	 * Lower-cases the query and each name with the default locale and keeps names containing the
	 * query: "an" matches "Anna" and "Dan". An empty query restores every friend.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		friends.clear();
		if (charText.length() == 0) {
			friends.addAll(allFriends);
		}
		else
		{
			for (Friend friend : allFriends)
			{
				if (friend.getName().toLowerCase(Locale.getDefault()).contains(charText))
				{
					friends.add(friend);
				}
			}
		}
		notifyDataSetChanged();
	}


}
