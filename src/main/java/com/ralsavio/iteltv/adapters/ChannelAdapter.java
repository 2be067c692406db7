package com.ralsavio.iteltv.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralsavio.iteltv.models.Channel;

import java.util.ArrayList;

import tv.itel.R;

/**
 * The rows of a player's channel list: name, network, category and the HD and LIVE badges. The
 * player handles taps.
 */
public class ChannelAdapter extends ArrayAdapter<Channel> {
    private Activity activity;
    private int layoutId;

    public ChannelAdapter(Activity activity, int layoutId, ArrayList<Channel> channels) {
        super(activity, layoutId, channels);
        this.activity = activity;
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = activity.getLayoutInflater().inflate(layoutId, parent, false);
        }
        Channel channel = getItem(position);
        ((TextView) view.findViewById(R.id.channelName)).setText(channel.getName());
        ((TextView) view.findViewById(R.id.channelNetwork)).setText(channel.getChannelType());
        ((TextView) view.findViewById(R.id.tv_category)).setText(channel.getCategory());
        view.findViewById(R.id.textViewOptions).setVisibility(View.GONE);
        // The badges follow the home list's rule: "null", "" and "0" mean no, in any case.
        view.findViewById(R.id.tvHD).setVisibility(isSet(channel.getHd()) ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.tvLive).setVisibility(isSet(channel.getLive()) ? View.VISIBLE : View.INVISIBLE);
        return view;
    }

    private static boolean isSet(String flag) {
        return !(flag.equalsIgnoreCase("null") || flag.equals("") || flag.equals("0"));
    }
}
