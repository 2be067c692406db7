/*
 * Supplies one titled section of a sectioned RecyclerView that shows channels as list rows, under
 * a header with a title and an optional native ad whose more button is always hidden. Each row
 * shows the logo, name, channel type, category, HD and live badges, and view and like counts. Its
 * options popup toggles the favourite or shares a link, and tapping the row hands the channel and
 * a copy of this section's list to the audio or video player through their static fields before
 * starting it. The channel list is held by reference, so the caller's later changes show up at the
 * next bind.
 */
package com.ralsavio.iteltv.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;
import com.ralsavio.iteltv.AudioPlayer;
import com.ralsavio.iteltv.VideoPlayer;
import com.ralsavio.iteltv.api.FavoriteRequest;
import com.ralsavio.iteltv.helper.AppConfig;
import com.ralsavio.iteltv.helper.Prefs;
import com.ralsavio.iteltv.models.Channel;

import java.util.ArrayList;

import tv.itel.R;

/**
 * Stateless section using the shared header layout and the list item layout; the library binds
 * items by their index within this section.
 */
public class ChannelListAdapter extends io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection {
    String sectionTitle;
    ArrayList<Channel> channels;
    /**
     * Header style flag; 2 hides the header's native ad when the header is bound.
     */
    int sectionStyle;
    private Activity activity;

    /**
     * channels is kept by reference, not copied, and serves as both the section's rows and the
     * playlist source.
     */
    public ChannelListAdapter(Activity activity, String sectionTitle, int sectionStyle, ArrayList<Channel> channels) {
        super(R.layout.list_item_header, R.layout.list_item);
        this.sectionTitle = sectionTitle;
        this.channels = channels;
        this.sectionStyle = sectionStyle;
        this.activity = activity;
    }


    @Override
    public int getContentItemsTotal() {            //number of items in the section
        // Counts the caller's list directly, so it must be non-null and reflects any later
        // additions or removals.
        return channels.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ListItemHolder(view);
    }

    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final RecyclerView.ViewHolder listHolder = holder;
        // position indexes this section's items only, not the whole RecyclerView.
        final Channel channel = channels.get(position);

        // The logo URL joins the configured base URL, the channel logo folder and the channel's
        // logo file name.
        String url = AppConfig.baseUrl+"images/channel_logo/"+channel.getLogo();

        // The placeholder stays until the image loads; binding a recycled row starts a new load
        // into the same ImageView, replacing any pending one.
        Picasso.with(activity)
                .load(url)
                .placeholder(R.drawable.progressloader) // Thumbnail while loading
                .into(((ListItemHolder) holder).thumbnail);


        ((ListItemHolder) holder).titleText.setText(channel.getName());
        ((ListItemHolder) holder).networkText.setText(channel.getChannelType());
        ((ListItemHolder) holder).categoryText.setText(channel.getCategory());

        // Hidden for "null", empty or "0" in any case, shown otherwise; INVISIBLE keeps the layout
        // width fixed.
        if(channel.getHd().equalsIgnoreCase("null") || channel.getHd().equalsIgnoreCase("")  || channel.getHd().equalsIgnoreCase("0")){
            ((ListItemHolder) holder).hdBadge.setVisibility(View.INVISIBLE);
        }else{
            ((ListItemHolder) holder).hdBadge.setVisibility(View.VISIBLE);
        }

        if(channel.getLive().equalsIgnoreCase("null") || channel.getLive().equalsIgnoreCase("")  || channel.getLive().equalsIgnoreCase("0")){
            ((ListItemHolder) holder).liveBadge.setVisibility(View.INVISIBLE);
        }else{
            ((ListItemHolder) holder).liveBadge.setVisibility(View.VISIBLE);
        }



        // The counts must be integer text, otherwise parseInt throws and the bind fails.
        int views = Integer.parseInt(channel.getViews());
        String viewsCountText = channel.getViews()+ " views";

        if(views > 10000){
            viewsCountText = (views/10000) + "0k views";
        }


        // The displayed views label is taken from AppConfig.formatCount on the parsed count.
        viewsCountText = AppConfig.formatCount(Double.parseDouble(channel.getViews())) + " views";


        int likes = Integer.parseInt(channel.getLikes());
        String likesCountText = channel.getLikes()+ " likes";
        // Above 10000, likes round down to tens of thousands: 43210 / 10000 is 4, shown as "40k
        // likes"; 10000 itself is shown in full.
        if(likes > 10000){
            likesCountText = (likes/10000) + "0k likes";
        }

        ((ListItemHolder) holder).viewsText.setText(viewsCountText);
        ((ListItemHolder) holder).likesText.setText(likesCountText);


        ((ListItemHolder) holder).optionsButton.setTag(position);



        ((ListItemHolder) holder).optionsButton.setOnClickListener(new View.OnClickListener() {

            // Each tap builds a new popup from the list menu, anchored to this row's options
            // button; the channel is captured at bind time, so rebinding a recycled row retargets
            // the menu.
            @Override
            public void onClick(View v) {
                //creating a popup menu
                PopupMenu popup = new PopupMenu(v.getContext(), ((ListItemHolder) listHolder).optionsButton);
                //getting the popup's menu
                Menu menu = popup.getMenu();

                // Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.list_menu, menu);

                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        Toast.makeText(((ListItemHolder) listHolder).optionsButton.getContext(), (((ListItemHolder) listHolder).optionsButton.getTag()).toString(),Toast.LENGTH_LONG);
                        if (item.getItemId() == R.id.action_fav) {

                            // The favourite request gets the activity and is sent with the id and
                            // an add or delete action, and the local flag is updated right after
                            // it.
                            FavoriteRequest fr = new FavoriteRequest(activity);
                            // Only "0" counts as not a favourite, and any other value sends
                            // delete. The local favourite value follows.
                            if(channel.getFavorite().equalsIgnoreCase("0")) {
                                fr.send(channel.getId(), "add");
                                channel.setFavorite("1");
                            }else{
                                fr.send(channel.getId(), "delete");
                                channel.setFavorite("0");
                            }

                        }else if (item.getItemId() == R.id.action_share) {


                            String message =  "you are invited to watch and earn on " +activity.getString(R.string.app_name)+". Watching live channels will never been more fun! and Get quality streaming at your finger tip. Install "+activity.getString(R.string.app_name)+" and earn now ";
                            String shareText = "";
                            String link = "";
                            // An "audio" media type in any case selects the audio share base and
                            // the listen message, and anything else selects the video base and the
                            // watch message. When no message is stored, the built invitation text
                            // is used as the default.
                            if(channel.getMediaType().toLowerCase().contains("audio")) {
                                link = "http://audio-share.example/";
                                shareText = Prefs.getString(activity, "listen_message", message);
                            }else{
                                link =  "http://video-share.example/";
                                shareText = Prefs.getString(activity, "watch_message", message);
                            }

                            // Stored messages may contain [appname] and [channelname], which
                            // become the app name and the channel name.
                            shareText = shareText.replace("[appname]", activity.getString(R.string.app_name)).replace("[channelname]", channel.getName());


                            // The link is the base plus the channel name without spaces, a slash
                            // and the id, so "Radio One" with id "12" appends "RadioOne/12".
                            link = link+channel.getName().replace(" ", "")+"/"+channel.getId();

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText +" "+link);
                            sendIntent.setType("text/plain");
                            // The text and link are sent as one plain-text extra, and the user
                            // picks the target app in the chooser.
                            activity.startActivity(Intent.createChooser(sendIntent, "Share using?"));

                        }
                        // false tells the popup the click was not consumed.
                        return false;
                    }

                });

                //displaying the popup
                popup.show();

            }

        });




        ((ListItemHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent;
                // Chooses the audio or video player with the same case-insensitive media type test
                // used for sharing.
                if(channel.getMediaType().toLowerCase().contains("audio")) {
                    // The player's static current channel, id and playlist are set before it
                    // starts. Here the playlist is a fresh copy of this section's rows only, so
                    // later edits to channels do not change it.
                    intent = new Intent(activity, AudioPlayer.class);
                    AudioPlayer.currentChannel = channel;
                    AudioPlayer.currentChannelId = channel.getId();
                    AudioPlayer.playlist = new ArrayList<Channel>();
                    AudioPlayer.playlist.addAll(channels);
                }else{
                    intent = new Intent(activity, VideoPlayer.class);
                    VideoPlayer.currentChannel = channel;
                    VideoPlayer.currentChannelId = channel.getId();
                    VideoPlayer.channels = new ArrayList<Channel>();
                    VideoPlayer.channels.addAll(channels);
                }

                // Category id and type go both into the intent and into Prefs under the same keys.
                intent.putExtra("CategoryId", channel.getCategoryId());
                intent.putExtra("ChannelType", channel.getChannelType());

                Prefs.putString(activity, "CategoryId", channel.getCategoryId());
                Prefs.putString(activity, "ChannelType", channel.getChannelType());

                activity.startActivity(intent);

            }

        });



    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderHolder headerHolder = (HeaderHolder) holder;
        headerHolder.headerTitle.setText(sectionTitle);
        // The more button is hidden in HeaderHolder, so this tag only records the style.
        headerHolder.moreButton.setTag(sectionStyle); //section type

        // Runs after HeaderHolder may have started an ad load, so style 2 hides the ad whatever
        // the banner preference says.
        if(sectionStyle == 2){
            headerHolder.adView.setVisibility(View.GONE);
        }


    }



    /**
     * Caches the row's views once per holder so each bind only assigns values.
     */
    class ListItemHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView optionsButton;
        ImageView thumbnail;
        public TextView titleText;
        public TextView viewsText;
        public TextView likesText;
        public TextView networkText;
        public TextView categoryText;
        public TextView hdBadge;
        public TextView liveBadge;



        public ListItemHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.titleText = itemView.findViewById(R.id.channelName);
            this.thumbnail = itemView.findViewById(R.id.featureImage);
            this.networkText = itemView.findViewById(R.id.channelNetwork);
            this.categoryText = itemView.findViewById(R.id.tv_category);
            this.viewsText = itemView.findViewById(R.id.tvViews);
            this.likesText = itemView.findViewById(R.id.tvLikes);
            this.optionsButton = itemView.findViewById(R.id.textViewOptions);
            this.hdBadge = itemView.findViewById(R.id.tvHD);
            this.liveBadge = itemView.findViewById(R.id.tvLive);


        }
    }


    /**
     * Header views are looked up once per holder.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {
        public final TextView headerTitle;
        public final TextView moreButton;
        public final NativeExpressAdView adView;


        public HeaderHolder(View view) {
            super(view);
            headerTitle = view.findViewById(R.id.tvTitle);
            moreButton = view.findViewById(R.id.btnMore);
            // The more button is hidden for every header of this section.
            moreButton.setVisibility(View.GONE);
            adView = view.findViewById(R.id.nativeAdView);


            // The ad is hidden only when show_banner_ad is "0" in any case. Otherwise, including
            // when the preference is unset, a listener that only logs is attached and a default ad
            // request is loaded.
            if(Prefs.getString(activity, "show_banner_ad", "1").equalsIgnoreCase("0")){
                adView.setVisibility(View.GONE);
            }else {

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.d("VuMeterView", "Received an ad that contains a video asset.");
                    }
                });


                AdRequest adRequest = new AdRequest.Builder()
                        .build();

                adView.loadAd(adRequest);
            }
        }
    }

}
