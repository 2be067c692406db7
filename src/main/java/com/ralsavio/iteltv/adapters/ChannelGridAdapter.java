/*
 * Supplies one titled section of a sectioned RecyclerView that shows channels as grid cards, under
 * a header with the category title, a "more" button and a native ad. Each bound card shows the
 * channel's name, type, HD and live badges, view and like counts, and a logo loaded by Picasso.
 * Each card also gets two click paths: the options popup toggles the favourite or shares a link,
 * and tapping the card hands the channel and a playlist to the audio or video player through their
 * static fields before starting it. The section keeps its own copy of the full channel list. That
 * copy becomes the player playlist and is also the list passed to the category screen by the more
 * button.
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
import com.ralsavio.iteltv.ActivityCategoryChannels;
import com.ralsavio.iteltv.AudioPlayer;
import com.ralsavio.iteltv.VideoPlayer;
import com.ralsavio.iteltv.api.FavoriteRequest;
import com.ralsavio.iteltv.helper.AppConfig;
import com.ralsavio.iteltv.helper.Prefs;
import com.ralsavio.iteltv.models.Channel;

import java.util.ArrayList;

import tv.itel.R;

/**
 * Stateless section: the library asks it for an item count and binds header and items by position
 * within the section, using the header and grid item layouts passed to super.
 */
public class ChannelGridAdapter extends io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection {
    String categoryName;
    ArrayList<Channel> channels;
    /**
     * Private copy of the list given to the constructor, so later changes to the caller's list do
     * not reach playlists or the category screen; never null after construction.
     */
    ArrayList<Channel> allChannels;
    /**
     * Header style flag; 0 hides the header's native ad when the header is bound.
     */
    int sectionStyle;
    int spanCount = 5;
    private Activity activity;
    private final int headerViewType = 0;
    private final int itemViewType = 1;

    /**
     * recyclerView is not kept. channels is stored by reference, so the caller's later edits
     * change what the section counts and binds, while a null allChannels yields an empty copy.
     */
    public ChannelGridAdapter(final RecyclerView recyclerView, Activity activity, final String categoryName, int sectionStyle, final ArrayList<Channel> channels, ArrayList<Channel> allChannels) {
        super(R.layout.list_item_header, R.layout.grid_item);
        this.categoryName = categoryName;
        this.channels = channels;
        this.allChannels = new ArrayList<Channel>();
        if (allChannels != null) {
            this.allChannels.addAll(allChannels);
        }
        this.sectionStyle = sectionStyle;
        this.activity = activity;
    }


    @Override
    public int getContentItemsTotal() {            //number of items in the section
        // Reads the shared channels list on every call, so that list must be non-null.
        return channels.size();
    }



    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new GridItemHolder(view);
    }



    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final RecyclerView.ViewHolder gridHolder = holder;
        // position is the index within this section's items, not within the whole RecyclerView.
        final Channel channel = channels.get(position);

        ((GridItemHolder) holder).titleText.setText(channel.getName());
        ((GridItemHolder) holder).categoryText.setText(channel.getChannelType());

        // A badge is hidden for the text "null", an empty value or "0", ignoring case, and shown
        // for any other value; INVISIBLE keeps its space so cards stay aligned.
        if(channel.getHd().equalsIgnoreCase("null") || channel.getHd().equalsIgnoreCase("")  || channel.getHd().equalsIgnoreCase("0")){
            ((GridItemHolder) holder).hdBadge.setVisibility(View.INVISIBLE);
        }else{
            ((GridItemHolder) holder).hdBadge.setVisibility(View.VISIBLE);
        }

        if(channel.getLive().equalsIgnoreCase("null") || channel.getLive().equalsIgnoreCase("")  || channel.getLive().equalsIgnoreCase("0")){
            ((GridItemHolder) holder).liveBadge.setVisibility(View.INVISIBLE);
        }else{
            ((GridItemHolder) holder).liveBadge.setVisibility(View.VISIBLE);
        }


        // Counts are parsed from text, so a value that is not an integer string makes parseInt
        // throw NumberFormatException and the bind fails.
        int views = Integer.parseInt(channel.getViews());
        String viewsCountText = channel.getViews()+ " views";

        if(views > 10000){
            viewsCountText = (views/10000) + "0k views";
        }


        // The views label shown comes from AppConfig.formatCount applied to the parsed count.
        viewsCountText = AppConfig.formatCount(Double.parseDouble(channel.getViews())) + " views";


        int likes = Integer.parseInt(channel.getLikes());
        String likesCountText = channel.getLikes()+ " likes";
        // Likes above 10000 are cut to whole tens of thousands by integer division: 25000 gives 2
        // and the label "20k likes", 19999 gives "10k likes", and exactly 10000 stays "10000
        // likes".
        if(likes > 10000){
            likesCountText = (likes/10000) + "0k likes";
        }



        ((GridItemHolder) holder).viewsText.setText(viewsCountText);
        ((GridItemHolder) holder).likesText.setText(likesCountText);



        // Logo URL is the configured base URL, the channel logo path segment and the channel's
        // logo file name.
        String url = AppConfig.baseUrl+"images/channel_logo/"+channel.getLogo();

        // Picasso shows the progress placeholder until the image arrives; loading into a recycled
        // ImageView replaces any request still pending for it.
        Picasso.with(activity)
                .load(url)
                .placeholder(R.drawable.progressloader) // Thumbnail while loading
                .into(((GridItemHolder) holder).thumbnail);


        ((GridItemHolder) holder).optionsButton.setTag(position);



        ((GridItemHolder) holder).optionsButton.setOnClickListener(new View.OnClickListener() {

            // A fresh popup is built on each tap, anchored to this holder's options button. The
            // listeners are reattached on every bind, so a recycled card acts on the channel it
            // now shows.
            @Override
            public void onClick(View v) {
                //creating a popup menu
                PopupMenu popup = new PopupMenu(v.getContext(), ((GridItemHolder) gridHolder).optionsButton);
                //getting the popup's menu
                Menu menu = popup.getMenu();

                // Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.list_menu, menu);

                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {


                        Toast.makeText(((GridItemHolder) gridHolder).optionsButton.getContext(), (((GridItemHolder) gridHolder).optionsButton.getTag()).toString(),Toast.LENGTH_LONG);




                        if (item.getItemId() == R.id.action_fav) {
                            // The request gets the activity and is sent with the channel id and an
                            // add or delete action. The local flag is then set straight after
                            // send, with no visible check of the outcome.
                            FavoriteRequest fr = new FavoriteRequest(activity);
                            // Only "0" counts as not a favourite, and any other value sends
                            // delete. The channel's own favourite value follows, so the next use
                            // of the action undoes this one.
                            if(channel.getFavorite().equalsIgnoreCase("0")) {
                                fr.send(channel.getId(), "add");
                                channel.setFavorite("1");
                            }else{
                                fr.send(channel.getId(), "delete");
                                channel.setFavorite("0");
                            }



                        }else if (item.getItemId() == R.id.action_share) {

                            String message =  "you are invited to watch and earn on " +activity.getString(R.string.app_name)+". Get quality streaming at your finger tip. Install "+activity.getString(R.string.app_name)+" and earn now ";
                            String shareText = "";
                            String link = "";
                            // A media type containing "audio" in any case picks the audio share
                            // base and the stored listen message; anything else picks the video
                            // base and the watch message. With no stored message the text is
                            // empty, so only a space and the link are shared.
                            if(channel.getMediaType().toLowerCase().contains("audio")) {
                                link = "http://audio-share.example/";
                                shareText = Prefs.getString(activity, "listen_message", "");
                            }else{
                                link =  "http://video-share.example/";
                                shareText = Prefs.getString(activity, "watch_message", "");
                            }



                            // Appends the name with spaces removed, a slash and the id: a channel
                            // "News 24" with id "7" adds "News24/7" to the base.
                            link = link+channel.getName().replace(" ", "")+"/"+channel.getId();

                            // The placeholders [appname] and [channelname] in the stored message
                            // become the app name and the channel's name.
                            shareText = shareText.replace("[appname]", activity.getString(R.string.app_name)).replace("[channelname]", channel.getName());

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText +" "+link);
                            sendIntent.setType("text/plain");
                            // The chooser lists every app that accepts a plain-text send, and the
                            // user picks one.
                            activity.startActivity(Intent.createChooser(sendIntent, "Share using?"));



                        }
                        // Returning false reports the menu click as not consumed.
                        return false;
                    }

                });

                //displaying the popup
                popup.show();

            }

        });






        ((GridItemHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                Intent intent;
                // Uses the same audio test as sharing to choose the player.
                if(channel.getMediaType().toLowerCase().contains("audio")) {
                    // The channel, its id and a playlist reach the player through its static
                    // fields, so they are set before startActivity. A new list is built each time,
                    // so the playlist never shares an instance with allChannels.
                    intent = new Intent(activity, AudioPlayer.class);
                    AudioPlayer.currentChannel = channel;
                    AudioPlayer.currentChannelId = channel.getId();
                    AudioPlayer.playlist = new ArrayList<Channel>();
                    AudioPlayer.playlist.addAll(allChannels);
                }else{
                    intent = new Intent(activity, VideoPlayer.class);
                    VideoPlayer.currentChannel = channel;
                    VideoPlayer.currentChannelId = channel.getId();
                    VideoPlayer.channels = new ArrayList<Channel>();
                    VideoPlayer.channels.addAll(allChannels);
                }

                intent.putExtra("CategoryId", channel.getCategoryId());
                intent.putExtra("ChannelType", channel.getChannelType());

                // Category id and type are also saved in Prefs under the same keys as the intent
                // extras.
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

        // This runs after HeaderHolder may already have started loading an ad, so style 0 hides it
        // whatever the banner preference says.
        if(sectionStyle == 0){
            headerHolder.adView.setVisibility(View.GONE);
        }

        headerHolder.headerTitle.setText(categoryName);
        // The tag is the boxed sectionStyle, so it is non-null once the header is bound.
        headerHolder.moreButton.setTag(sectionStyle);

        headerHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {

                        // Opens the category screen with the category name, an empty id and reload
                        // "no". Both of that screen's static lists are set to the same allChannels
                        // instance, not to copies.
                        Intent i = new Intent(activity, ActivityCategoryChannels.class);
                        i.putExtra("Category", categoryName);
                        i.putExtra("CategoryId", "");
                        i.putExtra("reload", "no");
                        ActivityCategoryChannels.channels = allChannels;
                        ActivityCategoryChannels.allChannels = allChannels;
                        activity.startActivity(i);


                }
            }
        });
    }



    /**
     * Looks up each card view once per holder, so binding only sets values on them.
     */
    class GridItemHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView optionsButton;
        public ImageView thumbnail;
        public TextView titleText;
        public TextView categoryText;
        public TextView viewsText;
        public TextView likesText;
        public TextView streamTypeText;
        public TextView hdBadge;
        public TextView liveBadge;


        public GridItemHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;

            this.thumbnail = itemView.findViewById(R.id.featureImage);

            this.titleText = itemView.findViewById(R.id.channelName);
            this.categoryText = itemView.findViewById(R.id.tv_category);
            this.viewsText = itemView.findViewById(R.id.tvViews);
            this.likesText = itemView.findViewById(R.id.tvLikes);
            this.streamTypeText = itemView.findViewById(R.id.tvStreamType);
            this.optionsButton = itemView.findViewById(R.id.textViewOptions);
            this.hdBadge = itemView.findViewById(R.id.tvHD);
            this.liveBadge = itemView.findViewById(R.id.tvLive);

        }
    }


    /**
     * The ad is decided when the holder is created, not when it is bound. If the show_banner_ad
     * preference is "0" in any case the ad is hidden; otherwise, including when it is unset, an ad
     * listener that only logs is attached and a default ad request is loaded.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {
        public final TextView headerTitle;
        public final TextView moreButton;
        public final NativeExpressAdView adView;


        public HeaderHolder(View view) {
            super(view);
            headerTitle = view.findViewById(R.id.tvTitle);
            moreButton = view.findViewById(R.id.btnMore);
            adView = view.findViewById(R.id.nativeAdView);


            if(Prefs.getString(activity, "show_banner_ad", "1").equalsIgnoreCase("0")){
                adView.setVisibility(View.GONE);
            }else{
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
