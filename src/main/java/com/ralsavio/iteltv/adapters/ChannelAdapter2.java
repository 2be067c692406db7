package com.ralsavio.iteltv.adapters;

import android.app.Activity;

import com.ralsavio.iteltv.models.Channel;

import java.util.ArrayList;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

/**
 * A flat channel list: one ChannelListAdapter section, so its rows open the players as the home
 * sections do. channels is kept by reference.
 */
public class ChannelAdapter2 extends SectionedRecyclerViewAdapter {

    /**
     * For one section's channels: the header is the channels' section.
     */
    public ChannelAdapter2(Activity activity, ArrayList<Channel> channels) {
        this(activity, channels.isEmpty() ? "" : channels.get(0).getSection(), channels);
    }

    public ChannelAdapter2(Activity activity, String title, ArrayList<Channel> channels) {
        addSection(new ChannelListAdapter(activity, title, 2, channels));
    }
}
