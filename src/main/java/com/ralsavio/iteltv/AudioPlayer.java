/*
 * Plays an audio channel through a bound music service while showing the channel's details, a
 * playlist and ads before playback. onCreate calls loadChannels, which sends a detail or list
 * request; onResponse stores the playlist and ad lists, and populateChannelList finds the current
 * channel, refreshes its details through updateChannelInfo and asks startMusicPlayback to play.
 * updateChannelInfo(true) runs the ad flow in showAdContent, whose countdown, completion and error
 * paths clear the ad flags and call startMusicPlayback again, which returns early until the ad
 * flags and needsChannelReload are all false. The static currentChannel, playlist,
 * currentChannelId and listen counters are shared state that outlives one instance, and two
 * handler loops report listening status and listened minutes to the server.
 */
package com.ralsavio.iteltv;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnStateChangeListener;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.ralsavio.iteltv.adapters.ChannelAdapter;
import com.ralsavio.iteltv.api.AdImpressionRequest;
import com.ralsavio.iteltv.api.ChannelActionSender;
import com.ralsavio.iteltv.api.ChannelDetailRequest;
import com.ralsavio.iteltv.api.ChannelListRequest;
import com.ralsavio.iteltv.api.FavoriteRequest;
import com.ralsavio.iteltv.api.LikeRequest;
import com.ralsavio.iteltv.api.LogStatusRequest;
import com.ralsavio.iteltv.api.ResponseCallback;
import com.ralsavio.iteltv.api.StreamLogRequest;
import com.ralsavio.iteltv.api.UnlikeRequest;
import com.ralsavio.iteltv.helper.AppConfig;
import com.ralsavio.iteltv.helper.AudioPreferences;
import com.ralsavio.iteltv.helper.ConnectivityReceiver;
import com.ralsavio.iteltv.helper.NetworkHelper;
import com.ralsavio.iteltv.helper.Prefs;
import com.ralsavio.iteltv.models.AdModel;
import com.ralsavio.iteltv.models.Channel;

import io.fabric.sdk.android.Fabric;
import io.gresse.hugo.vumeterlibrary.VuMeterView;

import java.security.GeneralSecurityException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.itel.R;

/**
 * Every API answer arrives through onResponse, told apart by the calling-function name, and
 * network changes arrive through onConnectivityChanged once onResume has registered this activity.
 */
public class AudioPlayer extends AppCompatActivity implements ResponseCallback, ConnectivityReceiver.ConnectivityListener{

    /**
     * Set in onServiceConnected and null before the first connection, so the methods that touch
     * the player check it first.
     */
    private MusicBackgroundService musicService;
    /**
     * Created in initAds, which onCreate calls only when the starting channel has ads.
     */
    private InterstitialAd interstitialAd;
    /**
     * Counts above this are shown in tens of thousands: 25000 / 10000 is 2, shown as "20k ", and
     * 10001 gives "10k ".
     */
    int kFormatThreshold = 10000;

    TextView loadingText,
            likeCountText,
            unlikeCountText,
            viewsText,
            skipText;

    ImageButton likeButton,
            unlikeButton,
            playButton;

    ImageButton favoriteButton;
    Runnable logRunnable;
    /**
     * Static, so a caller can set it before starting the activity; each channel or list response
     * replaces it, and startMusicPlayback writes it to storage for the service.
     */
    public static ArrayList<Channel> playlist;
    ArrayList<Channel> favorites;

    ListView channelListView;
    /**
     * Last path segment of the link that opened the activity, set only by loadChannels.
     */
    public String uriChannelId;

    /**
     * Position of currentChannel in playlist, bounding the next and previous buttons and passed to
     * startMusicPlayback; populateChannelList sets it from currentChannelId.
     */
    int currentIndex;
    /**
     * These three flags start true so startMusicPlayback returns early until two things happen: a
     * channel response clears needsChannelReload, and the ad flow clears adInProgress and
     * adPending. Playback must not start while any of the three is still true.
     */
    boolean adInProgress = true,
            adPending = true,
            needsChannelReload = true,
            musicServiceBound = false;

    /**
     * Ad settings and ad-id lists taken from slots 2 to 6 of a channel detail response; a list
     * response leaves them as they were.
     */
    JSONObject adConfig;
    /**
     * hasMatchingAd reads these four arrays, each holding objects with an "ad_id" field.
     */
    JSONArray adsByCategory,
            adsByLanguage,
            adsByChannel,
            skipAds;

    ImageView channelImage;
    /**
     * scheduleListenLog replaces this handler, and onDestroy removes the status loop from it.
     */
    Handler refreshHandler = new Handler();
    /**
     * Runs listenRunnable once a minute; onDestroy removes the loop.
     */
    Handler listenHandler = new Handler();

    /**
     * Read from preferences in initAds with default "1"; requestInterstitial loads an interstitial
     * only while it equals "1", ignoring case.
     */
    String adFlag = "";
    boolean adLoadPending = false;

    /**
     * The listen loop treats a null id here as no channel recorded yet and then records the
     * current channel.
     */
    Channel lastListenedChannel = new Channel();

    // Counts listening minutes on the current channel and logs the total once the channel changes.
    Runnable listenRunnable = new Runnable() {
        @Override
        public void run() {
            // This is set on the first run. onCreate only starts the loop while it is false, so
            // it does not post a second loop; onDestroy clears it when it removes the loop.
            listenLoopStarted = true;
            // Only a service whose player is playing counts a minute, so paused, loading or
            // unbound time adds nothing.
            try {
                if(musicService !=null && musicService.mediaPlayer !=null && musicService.mediaPlayer.isPlaying() ){
                    String id = lastListenedChannel.getId();
                    if(id==null) {
                        id = currentChannel.getId();
                        lastListenedChannel = currentChannel;
                    }
                    // Same channel as last minute: count one more minute. Otherwise the minutes
                    // gathered for the previous channel are reported and the count restarts for
                    // the new one.
                    if (currentChannel.getId().equalsIgnoreCase(id)){
                        listenedMinutes++;
                    }
                    else{
                        JSONObject jsonBody = new JSONObject();
                        try {
                            jsonBody.put("channel_id",id);
                            // Sent in seconds: 3 minutes become 180.
                            jsonBody.put("stream_duration",
                                    ( listenedMinutes * 60 )
                            );
                            jsonBody.put("logs_status","Listening");
                        }catch (JSONException ex) {  }
                        // Offline, the log is not sent, but the lines below still move to the new
                        // channel and zero the count, so those minutes are dropped.
                        if( NetworkHelper.getInstance(AudioPlayer.this).isConnected()){
                            new StreamLogRequest(AudioPlayer.this, AudioPlayer.this).send(jsonBody);
                        }
                        lastListenedChannel = currentChannel;
                        listenedMinutes = 0;
                    }
                }
            }catch (Exception ex) {

            }
            // Each run schedules the next one 60000 ms later; the direct call in onCreate makes
            // the first check immediate.
            listenHandler.postDelayed(listenRunnable, 1000 * 60L);
        }
    };

    public static Channel currentChannel;

    MediaPlayer previewPlayer;

    // Starts a prepared player muted and without looping.
    MediaPlayer.OnPreparedListener previewPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer player) {
            try {
                // If the prepared player is already playing, it is stopped and released and a new
                // player takes its place.
                if (player.isPlaying()) {
                    player.stop();
                    player.release();
                    player = new MediaPlayer();
                }
                // Volume 0 on both channels, so the preview is silent.
                player.setVolume(0.0F, 0.0F);
                player.setLooping(false);
                previewPlayer = player;
                player.start();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * "0" until a channel is chosen; compared with channel ids in populateChannelList and in the
     * list click handler, which ignores taps on the channel already current.
     */
    public static String currentChannelId = "0";
    /**
     * Static, so the count survives a new activity instance; it is reset only when the listen loop
     * sees a channel change.
     */
    public static int listenedMinutes = 0;
    /**
     * Static guard so only one listen loop is posted across instances.
     */
    public static boolean listenLoopStarted=false;
    AdModel currentAd;
    EMVideoView adVideoView;
    CountDownTimer adDelayTimer;
    /**
     * Counts down to the skip button; replaced on each start and cancelled by ad pauses, new ads
     * and onDestroy.
     */
    CountDownTimer skipTimer;
    VuMeterView vuMeterView;
    /**
     * Player position taken when togglePlayback pauses.
     */
    int pausedPosition;


    /**
     * Starts a status loop: the first run comes 300000 ms (five minutes) after this call and each
     * run reposts itself with the same delay.
     */
    void scheduleListenLog() {
        refreshHandler = new Handler();
        logRunnable = new Runnable() {
            @Override
            public void run() {
                // Offline runs send nothing but still repost, so reporting resumes once the
                // network is back.
                if( NetworkHelper.getInstance(AudioPlayer.this).isConnected()){
                    String phone = Prefs.getString(AudioPlayer.this,"loginPhoneKey", "");
                    ArrayList<String> ids = new ArrayList<String>();
                    ids.add(phone);
                    ArrayList<String> tags = new ArrayList<String>();
                    ArrayList<String> values = new ArrayList<String>();
                    tags.add("logs_status");
                    values.add("Listening");
                    // The three lists are parallel: the id at index 0 is the phone stored under
                    // loginPhoneKey, and the tag logs_status pairs with the value Listening.
                    new LogStatusRequest(AudioPlayer.this, AudioPlayer.this).send(ids,tags,values);
                }
                refreshHandler.postDelayed(this, 1000 * 60*5L);
            }
        };
        refreshHandler.postDelayed(logRunnable, 1000* 60*5L);
    }


    /**
     * Called from onAdLoaded, so an interstitial is shown as soon as it loads unless the ad config
     * turns it off.
     */
    public void showInterstitialAd() {
        //Shows interstitial if loaded, otherwise only logs
        String frequency = Prefs.getString(this,"ad_frequency","3");
        String interAd = "1";
        try{
            // Without an adConfig, or when the key is missing and getString throws, interAd stays
            // "1" and the ad may show.
            interAd = adConfig !=null ? adConfig.getString("show_interstitial_ad"):interAd;
        }catch(JSONException ex){
            ex.printStackTrace();
        }

        int adIndex = AppConfig.adIndex % Integer.parseInt(frequency);
        // Shows only when loaded and the config value is "1"; AppConfig.adIndex counts each
        // interstitial shown.
        if (interstitialAd.isLoaded() && interAd.equalsIgnoreCase("1")) {
            interstitialAd.show();
            AppConfig.adIndex++;
        } else {

            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    /**
     * The load is answered through the listener set in initAds, whose onAdLoaded shows the ad.
     */
    public void requestInterstitial() {
        // Request next interstitial.
        if (adFlag.equalsIgnoreCase("1"))
            interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private ProgressDialog loadingDialog;

    public void initAds() {
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Defaults to "1" when the preference is missing, so interstitials are requested unless
        // turned off.
        adFlag = Prefs.getString(this,"show_interstitial_ad","1");

        // The listener ties the interstitial into the playback gate: opening it blocks playback,
        // closing it reruns the in-app ad flow.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("Ads", "onAdLoaded");
                showInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("Ads", "onAdFailedToLoad");
            }

            @Override
            public void onAdOpened() {
                Log.i("Ads", "onAdOpened");
                // adInProgress holds startMusicPlayback back while the interstitial covers the
                // screen.
                adInProgress = true;
                // Static flag set on the service class for as long as the interstitial is open.
                MusicBackgroundService.adShowing=true;
                if(! isFinishing()) {
                    if (musicService != null && musicService.mediaPlayer != null && musicService.mediaPlayer.isPlaying()) {
                        // togglePlayback pauses here because the player is known to be playing.
                        togglePlayback();
                    }
                }
                if(! isFinishing()) {
                    if(adVideoView.isPlaying()){
                        adVideoView.pause();
                    }
                }
            }

            @Override
            public void onAdLeftApplication() {
                Log.i("Ads", "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                Log.i("Ads", "onAdClosed");
                // Closing clears adInProgress and the shared flag; showAdContent then shows or
                // skips an in-app ad, and that flow restarts playback.
                adInProgress = false;
                MusicBackgroundService.adShowing=false;
                showAdContent();
            }
        });
    }

    TextView channelNameText;
    TextView channelCategoryText;

    /**
     * musicService is null until onServiceConnected, and until then there is nothing to play or
     * pause. The position is read before pausing.
     */
    void togglePlayback(){
        if(musicService == null)
            return;
        // The player's own state picks the branch, so one button both pauses and resumes,
        // switching its icon and the meter to match.
        if(musicService.mediaPlayer.isPlaying()){
            pausedPosition = musicService.mediaPlayer.getCurrentPosition();
            musicService.mediaPlayer.pause();
            playButton.setImageResource(android.R.drawable.ic_media_play);
            vuMeterView.pause();
        }else{
            // start resumes from the position the player kept when it paused.
            musicService.mediaPlayer.start();
            playButton.setImageResource(android.R.drawable.ic_media_pause);
            // The meter is set to 30 blocks each time playback resumes.
            vuMeterView.setBlockNumber(30);
            vuMeterView.resume(true);
        }

    }


    /**
     * Builds the screen, starts both logging loops and loads channels. The detail views must be
     * found before loadChannels, because updateChannelInfo writes to them; the play, next,
     * previous and list listeners are attached afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is set up before the layout loads.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_audioplayer);

        // The five-minute status loop is scheduled before any channel is known.
        scheduleListenLog();

        // currentChannel is static: a channel picked in the app sets it before this activity
        // starts, while a channel link that starts the app leaves it null until its detail arrives.
        if( currentChannel != null && currentChannel.hasAds()) {
            initAds();
            requestInterstitial();
        }

        vuMeterView = findViewById(R.id.vumeter);

        loadingText = findViewById(R.id.tvLoading);

        skipText = findViewById(R.id.tvSkip);
        adVideoView = findViewById(R.id.myVideoAd);
        // ScaleType.NONE shows the ad video at its own size without scaling.
        adVideoView.setScaleType(ScaleType.NONE);

        channelNameText = findViewById(R.id.tvChannelName);
        channelCategoryText = findViewById(R.id.tvChannelCategory);
        likeCountText = findViewById(R.id.tvLikeCount);
        unlikeCountText = findViewById(R.id.tvUnLikeCount);
        viewsText = findViewById(R.id.tvChannelViews);

        likeButton = findViewById(R.id.btnLike);
        unlikeButton = findViewById(R.id.btnUnLike);
        favoriteButton = findViewById(R.id.btnFav);

        Prefs.getString(this,"CategoryId", "");
        // Title from the last stored category name; updateChannelInfo stores and sets a new one
        // once a channel is shown.
        setTitle(Prefs.getString(this,"ChannelType", ""));

        // Must run after the views above are found, because updateChannelInfo fills them.
        loadChannels();


        // The tag holds 1 when the channel is a favourite; it is set as an Integer but compared
        // through toString, so Integer 1 matches "1".
        favoriteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if( NetworkHelper.getInstance(AudioPlayer.this).isConnected()) {
                    FavoriteRequest fr = new FavoriteRequest(AudioPlayer.this);
                    // Each tap flips the image, the tag and the channel's favourite flag, and
                    // sends "remove" or "add" for the channel id.
                    if (v.getTag().toString().equalsIgnoreCase("1")) {

                        favoriteButton.setImageResource(R.drawable.star);
                        favoriteButton.setTag(0);
                        fr.send(currentChannel.getId(), "remove");
                        currentChannel.setFavorite("0");
                    } else {
                        favoriteButton.setImageResource(R.drawable.star_active);
                        favoriteButton.setTag(1);
                        fr.send(currentChannel.getId(), "add");
                        currentChannel.setFavorite("1");
                    }
                }else{
                    // Offline taps change nothing and only show a toast.
                    Toast.makeText(AudioPlayer.this,"please check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });




        playButton = findViewById(R.id.btnPlay);
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });




        ImageButton btnNext,btnPre;
        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // While the loading label is visible with text containing "loading", taps are
                // ignored so a channel that is still starting is not replaced.
                if( loadingText.getVisibility() == View.VISIBLE && loadingText.getText().toString().toLowerCase().contains("loading")){

                }else{
                    // No wrap at the end: with 5 channels, index 4 stays put.
                    if( currentIndex < playlist.size()-1 ) {
                        currentIndex++;
                        currentChannel = playlist.get(currentIndex);
                        vuMeterView.pause();
                        currentChannelId = currentChannel.getId();
                        // Refreshes the details and runs the ad flow, which ends by playing the
                        // playlist entry at currentIndex.
                        updateChannelInfo(true);
                        // With the label visible, this text makes the guard above ignore further
                        // taps until it changes.
                        loadingText.setText("Loading");
                    }
                }
            }
        });
        btnPre = findViewById(R.id.btnPre);
        btnPre.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v) {
                if( loadingText.getVisibility() == View.VISIBLE && loadingText.getText().toString().toLowerCase().contains("loading")){

                }else{
                    if( currentIndex > 0 ) {
                        currentIndex--;
                        currentChannel = playlist.get(currentIndex);
                        vuMeterView.pause();
                        currentChannelId = currentChannel.getId();
                        updateChannelInfo(true);
                        loadingText.setText("Loading");
                    }
                }
            }
        });


        // Only the offline case acts, with a toast.
        if( NetworkHelper.getInstance(AudioPlayer.this).isConnected()){

        }else{
            Toast.makeText(AudioPlayer.this,"please check your internet connection", Toast.LENGTH_LONG).show();
        }

        // Reset to 0 after loadChannels; populateChannelList later sets the index from
        // currentChannelId.
        currentIndex = 0;
        channelListView = findViewById(R.id.list);
        channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                if( loadingText.getVisibility() == View.VISIBLE && loadingText.getText().toString().toLowerCase().contains("loading")){

                }else{
                    loadingText.setText("Loading");
                    Channel channel = playlist.get(position);

                    // The action is posted for the tapped channel, whose flags its answer shows.
                    new ChannelActionSender(AudioPlayer.this,AudioPlayer.this)
                            .postAction(channel.getId(),"");

                    // Only a different channel is switched to; tapping the current one posts the
                    // action and nothing more.
                    if( ! channel.getId().equalsIgnoreCase(currentChannelId)) {
                        currentChannelId = channel.getId();
                        currentIndex = position;
                        vuMeterView.pause();
                        loadingText.setVisibility(View.VISIBLE);
                        currentChannel = channel;
                        updateChannelInfo(true);
                        // An interstitial is requested on each channel change from the list, not
                        // from next or previous.
                        requestInterstitial();

                    }

                }
            }
        });

        // The first instance runs the loop at once; later instances skip this while the static
        // flag is set.
        if( ! listenLoopStarted )
            listenRunnable.run();

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }




    @Override
    protected void onPause() {
        super.onPause();
    }




    /**
     * Chooses how to get the channel: a view-intent link asks for the detail by id; otherwise the
     * static currentChannel is shown at once and its detail or the channel list is requested. Each
     * request's answer comes back through onResponse.
     */
    void loadChannels() {
        Intent intent = getIntent();
        // Opened from a channel link: the channel id is the last path segment.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {


            // Splitting on "/" drops trailing empty strings, so ".../name/42" and ".../name/42/"
            // both give "42".
            String[] uriSegments = intent.getData().toString().split("/");
            uriChannelId = uriSegments[uriSegments.length-1];
            currentChannelId = uriChannelId;

            // needsChannelReload is held true until the detail answer arrives, so playback cannot
            // start on a stale playlist.
            new ChannelDetailRequest(AudioPlayer.this, AudioPlayer.this).send(uriChannelId);
            needsChannelReload = true;
            // A full 10000 ms countdown for the next ad.
            skipCountdownMs = 10000;
        }else if (currentChannel != null){
            // The channel image view is looked up only on this branch.
            channelImage = findViewById(R.id.myVideo);
            updateChannelInfo(false);

            // The shown view count was set by updateChannelInfo above, before this +1; the raised
            // count appears on the next refresh. Example: "41" is shown, and the channel then
            // holds "42".
            int views = Integer.parseInt(currentChannel.getViews()) + 1;
            // Until a response arrives, the playlist holds only the starting channel.
            playlist = new ArrayList<Channel>();
            playlist.add(currentChannel);
            currentChannel.setViews("" + views);
            if( NetworkHelper.getInstance(AudioPlayer.this).isConnected()){
                // Types containing "channel" get the detail request, which also brings ad lists;
                // others get the full channel list.
                if( currentChannel.getType().toLowerCase().contains("channel") ){
                    new ChannelDetailRequest(AudioPlayer.this, AudioPlayer.this).send(currentChannel.getId());
                    skipCountdownMs = 10000;
                    needsChannelReload = true;
                }else{
                    new ChannelListRequest(AudioPlayer.this, AudioPlayer.this)
                            .load("",0);
                    needsChannelReload = true;
                }
            }else{
                // Offline, needsChannelReload keeps its value, so playback stays blocked until a
                // later call here gets an answer.
                Toast.makeText(AudioPlayer.this,"please check your internet connection", Toast.LENGTH_LONG).show();
            }
        }
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    /**
     * Toggles the like; tag "0" means not liked. Worked case: likes 10, unlikes 3, channel
     * unliked; a like gives 11 and 2, sends an unlike cancel ("0") and then a like ("1").
     */
    public void onLikeClick(View v)
    {
        if( NetworkHelper.getInstance(AudioPlayer.this).isConnected()) {
            int lc = Integer.parseInt(currentChannel.getLikes());
            int ulc = Integer.parseInt(currentChannel.getUnlikes());

            if (v.getTag().toString().equalsIgnoreCase("0")) {
                v.setTag(1);
                lc++;
                ((ImageButton) v).setImageResource(R.drawable.blue_like);
                unlikeButton.setImageResource(R.drawable.gray_unlike);
                if (currentChannel.getUnliked().equalsIgnoreCase("1")) { //it is unliked already, cancel the unlike
                    ulc--;
                    currentChannel.setUnlikes(ulc + "");
                    new UnlikeRequest(AudioPlayer.this, AudioPlayer.this).send(currentChannel.getId(), "0");
                }
                unlikeButton.setTag(0);
                currentChannel.setLiked("1");
                currentChannel.setUnliked("0");
                currentChannel.setLikes(lc + "");
                currentChannel.setUnlikes(ulc + "");
            } else {
                v.setTag(0);
                lc--;
                ((ImageButton) v).setImageResource(R.drawable.gray_like);
                unlikeButton.setImageResource(R.drawable.gray_unlike);
                unlikeButton.setTag(0);

                currentChannel.setUnliked("0");
                currentChannel.setLiked("0");
                currentChannel.setLikes(lc + "");
            }
            // The tag is read after the flip, so "1" adds the like and "0" removes it.
            new LikeRequest(AudioPlayer.this, AudioPlayer.this).send(currentChannel.getId(), v.getTag().toString());

            String lcs = lc + " ";
            // Counts above kFormatThreshold are shortened as in updateChannelInfo.
            if (lc > kFormatThreshold)
                lcs = lc / kFormatThreshold + "0k ";
            String ulcs = ulc + " ";
            if (ulc > kFormatThreshold)
                ulcs = ulc / kFormatThreshold + "0k ";
            likeCountText.setText(lcs + "");
            unlikeCountText.setText(ulcs + "");
        }else{
            Toast.makeText(AudioPlayer.this,"please check your internet connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Mirror of onLikeClick for unlikes. Unliking a liked channel lowers the like count here and
     * sends only the unlike request, carrying the tag after the flip.
     */
    public void onUnlikeClick(View v) {

        if( NetworkHelper.getInstance(AudioPlayer.this).isConnected()) {
            int ulc = Integer.parseInt(currentChannel.getUnlikes());
            int lc = Integer.parseInt(currentChannel.getLikes());
            if (v.getTag().toString().equalsIgnoreCase("0")) {
                v.setTag(1);
                ulc++;
                ((ImageButton) v).setImageResource(R.drawable.blue_unlike);
                likeButton.setImageResource(R.drawable.gray_like);
                if (currentChannel.getLiked().equalsIgnoreCase("1")) {
                    lc--;
                    currentChannel.setLikes(lc + "");
                }
                likeButton.setTag(0);
                currentChannel.setUnliked("1");
                currentChannel.setLiked("0");
                currentChannel.setUnlikes(ulc + "");
                currentChannel.setLikes(lc + "");
            } else {
                // Removing an unlike clears both flags and leaves the like count as it was.
                v.setTag(0);
                ulc--;
                ((ImageButton) v).setImageResource(R.drawable.gray_unlike);
                likeButton.setImageResource(R.drawable.gray_like);

                likeButton.setTag(0);
                currentChannel.setUnliked("0");
                currentChannel.setLiked("0");
                currentChannel.setUnlikes(ulc + "");
            }
            String lcs = lc + " ";
            if (lc > kFormatThreshold)
                lcs = lc / kFormatThreshold + "0k ";
            String ulcs = ulc + " ";
            if (ulc > kFormatThreshold)
                ulcs = ulc / kFormatThreshold + "0k ";
            likeCountText.setText("" + lcs);
            unlikeCountText.setText("" + ulcs);

            new UnlikeRequest(AudioPlayer.this, AudioPlayer.this).send(currentChannel.getId(), v.getTag().toString());
        }else{
            Toast.makeText(AudioPlayer.this,"please check your internet connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a share link from the channel name without spaces and its id, and a message from the
     * listen_message preference with [appname] and [channelname] filled in; the chooser lets the
     * user pick the sending app. The view argument is not read, so the menu passes null.
     */
    public void shareChannelClick(View view) {

        String shareUrl = "http://listen.example/"+currentChannel.getName().replace(" ","")+"/"+currentChannel.getId();
        String shareMsg = Prefs.getString(this,"listen_message","you are invited to listen and earn on " + getString(R.string.app_name) + ". Get quality streaming at your finger tip. Install " + getString(R.string.app_name) + " and stream now "+shareUrl)
                .replace("[appname]", getString(R.string.app_name))
                .replace("[channelname]",currentChannel.getName());
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The link is appended after the message text.
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMsg + " "+shareUrl );
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "Share using?"));
    }



    /**
     * Share opens the chooser; home returns to the main screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_item_share) {
            shareChannelClick(null);
        }else if (id == R.id.menu_item_favorties) {
        } else if (id == android.R.id.home) {
            Intent i = new Intent(AudioPlayer.this, MainActivityNew.class);
            // CLEAR_TOP with SINGLE_TOP brings back an existing main activity instead of stacking
            // a new one, and finish closes this one.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }


    /**
     * Dispatches each answer on the calling-function name, ignoring case. The response is a raw
     * list whose slots hold different types, hence the unchecked casts.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Object response,String callingFunction) {
        // A null response only shows a toast; the flags stay as they were, so playback remains
        // blocked if it was waiting.
        if(response == null){
            Toast.makeText(this,"Error something went wrong", Toast.LENGTH_LONG).show();
            return;
        }

        // Detail answer layout: 0 the channel, 1 the playlist, 2 the ad config, 3 category ads, 4
        // language ads, 5 channel ads, 6 skip ads.
        if(callingFunction.toLowerCase().equalsIgnoreCase("channeldetail") ){
            // Clears the reload part of the playback gate; the ad flags are cleared by the ad flow
            // that populateChannelList starts.
            needsChannelReload = false;
            if(playlist !=null)
                playlist.clear();

            playlist = ((ArrayList<ArrayList<Channel>>) response).get(1);
            // The server's copy of the channel replaces the static one.
            currentChannel = ((ArrayList<Channel>) response).get(0);
            currentChannelId = currentChannel.getId();

            adConfig = ((ArrayList<JSONObject>) response).get(2);
            adsByCategory = ((ArrayList<JSONArray>) response).get(3);
            adsByLanguage = ((ArrayList<JSONArray>) response).get(4);
            adsByChannel = ((ArrayList<JSONArray>) response).get(5);
            skipAds = ((ArrayList<JSONArray>) response).get(6);

            // The meter is paused and the loading label shown until the service starts playing.
            vuMeterView.pause();
            loadingText.setVisibility(View.VISIBLE);

            populateChannelList();
        }else if(callingFunction.toLowerCase().equalsIgnoreCase("fav") ){
            if(favorites !=null)
                favorites.clear();

            favorites = ((ArrayList<Channel>)response);

            if( favorites.size() > 0 ){
                Channel keyObj  = favorites.get(0);
                // Only the first favourite's key bytes and name are used.
                String keyBytes = keyObj.getKeyBytes();

                // Name lowercased with spaces as hyphens: "My Channel" becomes "my-channel".
                String tmp = keyObj.getName().toLowerCase().replace(" ", "-");
                try {
                    AppConfig.decryptBlowfish(tmp, keyBytes.getBytes());
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }

            }
        }else if(callingFunction.toLowerCase().equalsIgnoreCase("channels") || callingFunction.toLowerCase().equalsIgnoreCase("home") ){
            needsChannelReload = false;
            if(playlist !=null)
                playlist.clear();
            if( callingFunction.toLowerCase().equalsIgnoreCase("channels"))
                playlist = ((ArrayList<ArrayList<Channel>>) response).get(0);
            else
                playlist = ((ArrayList<ArrayList<Channel>>) response).get(1);

            // Posted for currentChannel, which a list answer does not replace, unlike a detail
            // answer.
            new ChannelActionSender(AudioPlayer.this,AudioPlayer.this)
                    .postAction(currentChannel.getId(),"");

            populateChannelList();
        }else if(callingFunction.toLowerCase().equalsIgnoreCase("ads") ){
            // Only the first ad is kept; showAdContent overwrites currentAd from AppConfig before
            // showing.
            currentAd = ((ArrayList<AdModel>) response).get(0);
        }else if(callingFunction.toLowerCase().equalsIgnoreCase("user_data") ){
            // Only the liked, unliked and favourite flags are copied, and the refresh below skips
            // the ad flow.
            Channel userInteraction = (Channel)response;
            currentChannel.setLiked(userInteraction.getLiked());
            currentChannel.setUnliked(userInteraction.getUnliked());
            currentChannel.setFavorite(userInteraction.getFavorite());
            updateChannelInfo(false);
        }
    }

    /**
     * Binds playlist to the list and plays the entry whose id equals currentChannelId. If none
     * matches, nothing is selected or played and currentIndex keeps its value.
     */
    void populateChannelList(){
        ChannelAdapter adapter = new ChannelAdapter(AudioPlayer.this, R.layout.list_item, playlist);
        channelListView.setAdapter(adapter);

        for (int i=0; i < playlist.size(); i++) {
            Channel channel = playlist.get(i);
            if ( channel.getId().equalsIgnoreCase(""+currentChannelId) ) {
                currentIndex = i;
                currentChannel = playlist.get(currentIndex);
                // The ad flow starts first, so the call below returns early while an ad flag is
                // still set; the flow calls startMusicPlayback again when the ad ends or is
                // skipped.
                updateChannelInfo(true);
                channelListView.setSelection(i);
                startMusicPlayback(currentIndex);
                break;
            }
        }
    }

    /**
     * Writes currentChannel's details and button states to the views. With playAds true it first
     * runs the ad flow, which leads to playback. Nothing happens when currentChannel is null.
     */
    void updateChannelInfo(boolean playAds){

        if( currentChannel !=null ) {
            // Stored so the next onCreate titles the screen with this category before any channel
            // arrives.
            Prefs.putString(this,"CategoryId",currentChannel.getCategoryId());
            Prefs.putString(this,"ChannelType",currentChannel.getCategoryName());

            if(playAds) {
                showAdContent();
            }
            String lcs;
            String ulcs;

            // Likes, unlikes and views must be numeric strings, since parseInt and parseDouble
            // throw otherwise.
            int lc = Integer.parseInt(currentChannel.getLikes());
            lcs = currentChannel.getLikes() + " ";
            if (lc > kFormatThreshold)
                lcs = lc / kFormatThreshold + "0k ";
            likeCountText.setText(lcs);

            int ulc = Integer.parseInt(currentChannel.getUnlikes());
            ulcs = currentChannel.getUnlikes() + " ";
            if (ulc > kFormatThreshold)
                ulcs = ulc / kFormatThreshold + "0k ";
            unlikeCountText.setText(ulcs);

            double views = Double.parseDouble(currentChannel.getViews());
            viewsText.setText(AppConfig.formatNumber(views) + " views");
            channelNameText.setText(currentChannel.getName());
            channelCategoryText.setText(currentChannel.getDescription());

            setTitle(currentChannel.getCategoryName());

            // Liked wins over unliked, so at most one of the two buttons shows as active.
            if (currentChannel.getLiked().equalsIgnoreCase("1")) {
                likeButton.setImageResource(R.drawable.blue_like);
                likeButton.setTag(1);

                unlikeButton.setImageResource(R.drawable.gray_unlike);
                unlikeButton.setTag(0);
            } else if (currentChannel.getUnliked().equalsIgnoreCase("1")) {
                unlikeButton.setImageResource(R.drawable.blue_unlike);
                unlikeButton.setTag(1);

                likeButton.setImageResource(R.drawable.gray_like);
                likeButton.setTag(0);
            } else {
                unlikeButton.setImageResource(R.drawable.gray_unlike);
                unlikeButton.setTag(0);

                likeButton.setImageResource(R.drawable.gray_like);
                likeButton.setTag(0);
            }

            // The favourite tag ends as Integer 1 or 0, matching the favourite click handler.
            favoriteButton.setTag(currentChannel.getFavorite());
            if (currentChannel.getFavorite().equalsIgnoreCase("1")) {
                favoriteButton.setImageResource(R.drawable.star_active);
                favoriteButton.setTag(1);
            } else {
                favoriteButton.setImageResource(R.drawable.star);
                favoriteButton.setTag(0);
            }
        }
    }


    /**
     * Hands playback to the service through storage. The first call starts and binds the service;
     * later calls, once bound, rewrite storage and broadcast. Returns at once while an ad is
     * running or pending or the channel list is still awaited.
     */
    private void startMusicPlayback(int currentIndex){

        if( adInProgress ||  needsChannelReload || adPending )
            return;
        if (!musicServiceBound) {
            // Any instance still running is stopped first so the new one reads the fresh list and
            // index.
            stopService(new Intent(this, MusicBackgroundService.class));
            // the service reads the playlist and index from storage
            AudioPreferences storage = new AudioPreferences(getApplicationContext());
            storage.saveAudioList(playlist);
            storage.saveAudioIndex(currentIndex);
            Intent playerIntent = new Intent(this, MusicBackgroundService.class);
            // The service class receives these views through static fields to update the meter and
            // label.
            MusicBackgroundService.vuMeterView = vuMeterView;
            MusicBackgroundService.loadingText = loadingText;
            startService(playerIntent);
            // musicServiceBound turns true only in onServiceConnected, so calls made before the
            // connection completes take this branch again.
            bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            //Service is active
            //Send a broadcast to the service -> PLAY_NEW_AUDIO
            AudioPreferences storage = new AudioPreferences(getApplicationContext());
            storage.saveAudioList(playlist);
            storage.saveAudioIndex(currentIndex);
            // The same storage is rewritten and this action is broadcast instead of restarting the
            // service.
            sendBroadcast(new Intent("com.ralsavio.iteltv.audioplayer.PlayNewAudio"));
        }
    }


    @Override
    public void onResume() {
        // The listener is registered again on every resume.
        ApplicationItelPlayer.getInstance().setConnectivityListener(this);
        // Being offline at resume shows the indefinite snackbar with its RETRY action.
        if( ! NetworkHelper.getInstance(AudioPlayer.this).isConnected())
            showConnectionSnackbar(false);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The bound state is saved; a recreated activity keeps it only with a service of its own.
        savedInstanceState.putBoolean("ServiceState", musicServiceBound);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A new instance has no connection of its own yet: the old one unbound in onDestroy.
        musicServiceBound = musicService != null && savedInstanceState.getBoolean("ServiceState");
    }

    /**
     * Stops both loops, the ad view and the timers. When bound, it also reports Online status and
     * the final listened seconds, stops the service and unbinds.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        refreshHandler.removeCallbacks(logRunnable);
        logRunnable = null;
        refreshHandler = null;
        adVideoView.stopPlayback();
        adVideoView.release();
        adVideoView = null;

        // The static flag is cleared so the next instance's onCreate starts a new listen loop.
        listenHandler.removeCallbacks(listenRunnable);
        listenLoopStarted = false;
        if(skipTimer !=null)
            skipTimer.cancel();

        if(adDelayTimer !=null)
            adDelayTimer.cancel();

        skipTimer = null;
        adDelayTimer = null;
        listenRunnable = null;

        if (musicServiceBound) {
            if( NetworkHelper.getInstance(AudioPlayer.this).isConnected()){
                String phone = Prefs.getString(AudioPlayer.this,"loginPhoneKey", "");
                ArrayList<String> ids = new ArrayList<String>();
                ids.add(phone);
                ArrayList<String> tags = new ArrayList<String>();
                ArrayList<String> values = new ArrayList<String>();
                tags.add("logs_status");
                values.add("Online");
                // Sent with a null callback, so no answer reaches onResponse.
                new LogStatusRequest(AudioPlayer.this, null).send(ids,tags,values);


                JSONObject jsonBody = new JSONObject();
                try {
                    // The minutes were counted for the channel last listened to, which is the
                    // current one until a minute has been counted.
                    jsonBody.put("channel_id",lastListenedChannel.getId() != null ? lastListenedChannel.getId() : currentChannel.getId());
                    jsonBody.put("stream_duration",
                            ( listenedMinutes * 60 )
                    );
                    jsonBody.put("logs_status","online");
                }catch (JSONException ex) {

                }
                // Final listening log in seconds, for example 4 minutes as 240; listenedMinutes is
                // not reset here and carries over in its static field.
                new StreamLogRequest(AudioPlayer.this, AudioPlayer.this).send(jsonBody);
            }

            // The log requests are sent first; then the service is stopped and the connection
            // unbound.
            musicService.stopSelf();

            listenRunnable = null;
            listenHandler = null;

            unbindService(serviceConnection);
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MusicBackgroundService.MusicBinder binder = (MusicBackgroundService.MusicBinder) service;
            // From here musicService is the running service, and togglePlayback and the ad code
            // can reach its player.
            musicService = binder.getService();
            musicServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called only when the service connection is lost unexpectedly; musicService keeps its
            // last value.
            musicServiceBound = false;
        }
    };

    /**
     * Remaining countdown in ms, updated on each tick so an interrupted ad resumes where it
     * stopped; 10000 means it has not ticked since the last reset.
     */
    private long skipCountdownMs = 10000;
    /**
     * True from start until onFinish.
     */
    boolean skipTimerRunning = false;

    /**
     * Starts a countdown from skipCountdownMs. While it runs the ad flags stay set, so skipAd does
     * nothing; onFinish clears them.
     */
    void startSkipCountdown() {
        skipTimerRunning = true;
        // A 1 ms interval lets the timer tick as often as it can; the label shows whole seconds,
        // so 7400 ms left shows "Skip in 7".
        skipTimer = new CountDownTimer(skipCountdownMs, 1) {
            public void onTick(long millisUntilFinished) {
                skipCountdownMs = millisUntilFinished;
                skipText.setText("Skip in " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                skipText.setText("");

                // Half alpha (128 of 255) on the text colour, with the finished skip background.
                skipText.setTextColor(skipText.getTextColors().withAlpha(128));
                skipText.setBackgroundResource(R.drawable.skipad2);

                // Clearing both flags opens the ad part of the playback gate and lets skipAd act.
                adInProgress = false;
                adPending = false;

                skipTimerRunning = false;
                // image ads do not end on their own, so start playback once the countdown is over
                if (currentAd.getType().equalsIgnoreCase("image")) {
                    startMusicPlayback(currentIndex);
                }
            }
        };
        skipTimer.start();
    }
    private WebView adWebView;

    /**
     * Picks the next ad and shows it, as a web page for image ads or in the video view otherwise,
     * then waits for the countdown, completion or error paths to release playback. With no
     * suitable ad it clears the ad flags, hides the ad views and starts playback at once.
     */
    void showAdContent() {

        // Returns with the ad flags untouched when the activity is finishing or offline.
        if (isFinishing())
            return;
        if (!NetworkHelper.getInstance(AudioPlayer.this).isConnected())
            return;

        adWebView = findViewById(R.id.myAudioAd);
        adWebView.getSettings().setJavaScriptEnabled(true);
        adWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Initial scale 1 with overview mode and a wide viewport fits the ad page to the view
        // width.
        adWebView.setInitialScale(1);
        adWebView.getSettings().setLoadWithOverviewMode(true);
        adWebView.getSettings().setUseWideViewPort(true);

        final AlertDialog alert = new AlertDialog.Builder(this).create();

        adWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside the ad view instead of in another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();

                skipText.setVisibility(View.VISIBLE);

                // Image ads get a fresh 10 s countdown when the page is ready; video ads start
                // theirs on prepare.
                if (currentAd.getType().equalsIgnoreCase("image")) {
                    skipCountdownMs = 10000;
                    if (skipTimer != null)
                        skipTimer.cancel();

                    startSkipCountdown();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                alert.setTitle("Error");
                alert.setMessage(description);
                alert.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                // The OK button has no action beyond dismissing the dialog.
                alert.show();
            }
        });

        // Next ad from the shared AppConfig rotation.
        currentAd = AppConfig.getNextAd();

        // Short-circuit order matters: hasMatchingAd runs last and may move currentAd on to a
        // later ad, so the impression below is for the ad it ended on.
        if (currentAd != null && currentChannel.hasAds() && hasMatchingAd()) {
            new AdImpressionRequest(AudioPlayer.this, null).send(currentAd.getId(), currentChannel.getId());
            // The view count is raised locally by one.
            int views = Integer.parseInt(currentAd.getViews()) + 1;
            currentAd.setViews("" + views);

            if (currentAd.getType().equalsIgnoreCase("image")) {
                adWebView.setVisibility(View.VISIBLE);
                adWebView.loadUrl(currentAd.getUrl());
            } else {
                adVideoView = findViewById(R.id.myVideoAd);
                adVideoView.setVisibility(View.VISIBLE);
                adVideoView.setVideoPath(currentAd.getUrl());
                // The video is restarted from the beginning, and the music player is paused
                // beneath it.
                adVideoView.restart();
                //pause the background music
                if (musicService != null && musicService.mediaPlayer != null)
                    musicService.mediaPlayer.pause();

                // When ready, the skip label is styled, a fresh 10 s countdown starts, the video
                // plays and, for audio ads with an audio URL, the ad view also loads that URL.
                adVideoView.setOnPreparedListener(new OnPreparedListener() {
                    @Override
                    public void onPrepared() {

                        skipText.setVisibility(View.VISIBLE);
                        skipText.setTextColor(getResources().getColor(R.color.white));
                        skipText.setBackgroundResource(R.drawable.transparency500);

                        // Reset to the full 10000 ms so the state-4 check below treats the
                        // countdown as not started.
                        skipCountdownMs = 10000;
                        if (skipTimer != null)
                            skipTimer.cancel();

                        startSkipCountdown();

                        adVideoView.start();

                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();

                        if (currentAd.getType().equalsIgnoreCase("audio")) {
                            if (currentAd.getAudioUrl() != null) {
                                adWebView.setVisibility(View.VISIBLE);
                                adWebView.loadUrl(currentAd.getAudioUrl());
                            }
                        }
                    }
                });

                adVideoView.setOnCompletionListener(new OnCompletionListener() {
                    @Override
                    public void onCompletion() {
                        // Completion clears the reload and pending flags before calling skipAd.
                        // skipAd also needs adInProgress to be false.
                        needsChannelReload = false;
                        adPending = false;

                        skipAd(skipText);
                    }
                });


                adVideoView.setOnStateChangeListner(new OnStateChangeListener() {
                    @Override
                    public void onStateChanged(Boolean playWhenReady, int playbackState) {

                        // states 1 and 3 hold the skip countdown, 4 resumes it, 5 ends the ad
                        if (playbackState == 3 || playbackState == 1) {
                            if (skipTimer != null)
                                skipTimer.cancel();
                        } else if (playbackState == 4) {
                            // Only resumes a countdown that has ticked; at exactly 10000 nothing
                            // has run yet and the prepare listener starts it.
                            if (skipCountdownMs != 10000) {
                                skipText.setVisibility(View.VISIBLE);
                                skipText.setTextColor(getResources().getColor(R.color.white));
                                skipText.setBackgroundResource(R.drawable.transparency500);
                                if (skipTimer != null)
                                    skipTimer.cancel();
                                startSkipCountdown();
                            }
                        } else if (playbackState == 5) {
                            // skipAd still needs adPending to be false, which the countdown's end
                            // or completion sets.
                            adInProgress = false;
                            skipAd(skipText);
                        }
                    }
                });

                // Both error forms dismiss the loading dialog and try to play; startMusicPlayback
                // still returns early while an ad flag is set.
                adVideoView.setOnErrorListener(new OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer player, int what, int extra) {
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();

                        startMusicPlayback(currentIndex);
                        return false;
                    }

                    @Override
                    public boolean onError() {
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();

                        startMusicPlayback(currentIndex);
                        return false;
                    }
                });
            }

        } else {
            // No ad to show: the dialog closes and both flags clear.
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();

            adInProgress = false;
            adPending = false;

            // Hides the ad views; for a non-image currentAd it also calls startMusicPlayback.
            skipAd(skipText);

            // Called again here so playback starts even when currentAd is null or an image ad.
            startMusicPlayback(currentIndex);
        }
    }

    /**
     * This acts only when both adInProgress and adPending are false. While the countdown runs,
     * the skip button therefore does nothing. Non-image ads start playback from here. Image ads
     * start it in the countdown's onFinish instead, so they are not started twice.
     */
    public void skipAd(View view) {
        // Both flags must be false; the assignments below leave them false.
        if (!adInProgress && !adPending) {

            // Stopped even for image ads, whose video view is then hidden too.
            adVideoView.stopPlayback();
            adWebView.setVisibility(View.INVISIBLE);
            adVideoView.setVisibility(View.INVISIBLE);
            adPending = false;
            adInProgress = false;

            skipText.setVisibility(View.INVISIBLE);

            if (currentAd != null && !currentAd.getType().equalsIgnoreCase("image")) {
                // image ads start playback when their countdown ends
                startMusicPlayback(currentIndex);
            }
        }
    }

    public void skipAdClick(View view) {
        skipAd(view);
    }

    // Checks the current ad against the channel, language and category ad lists,
    // moving on to the next ad until one matches or the ad stops changing.
    private boolean hasMatchingAd() {
        // false unless a match is found.
        boolean result = false;
        //no ad lists loaded: nothing matches
        if (adsByChannel == null && adsByLanguage == null && adsByCategory == null && skipAds == null)
            return result;

        // All four lists empty means no targeting, so any ad is accepted.
        if (adsByChannel.length()==0 && adsByLanguage.length() ==0 && adsByCategory.length() == 0 && skipAds.length()==0)
            return true;

        String previousAd="";
        // Counts passes; the post-increment compares first, so with 3 ads in AppConfig.ads at most
        // 3 ads are checked.
        int passes = 0;

        // After each pass the next ad is fetched. The loop stops when the id does not change
        // between passes, which ends the search when getNextAd keeps returning the same ad, or
        // once as many ads as there are have been tried.
        while(!previousAd.equals(currentAd.getId()) && passes++ < AppConfig.ads.size()){
            previousAd = currentAd.getId();

            // An ad matches only if its id is in all four lists, checked in the order channel,
            // skip, language, category. Example: id 7 in the first three but not the category list
            // does not match, and the next ad is tried.
            for( int i = 0 ; i<adsByChannel.length() ; i++){
                try{
                    JSONObject obj = adsByChannel.getJSONObject(i);

                    // ad_id is joined with "" so numeric and string JSON values compare alike,
                    // ignoring case.
                    if( currentAd.getId().equalsIgnoreCase(obj.get("ad_id")+""))
                        for( int j = 0 ; j<skipAds.length() ; j++){
                            obj = skipAds.getJSONObject(j);

                            if( currentAd.getId().equalsIgnoreCase(obj.get("ad_id")+""))
                                for( int k = 0 ; k<adsByLanguage.length() ; k++){
                                    try {
                                        obj = adsByLanguage.getJSONObject(k);

                                        if( currentAd.getId().equalsIgnoreCase(obj.get("ad_id")+""))
                                            for( int m = 0 ; m<adsByCategory.length() ; m++){
                                                try {
                                                    obj = adsByCategory.getJSONObject(m);
                                                    if (currentAd.getId().equalsIgnoreCase(obj.get("ad_id")+"")){
                                                        // The first ad found in all four lists stays as
                                                        // currentAd.
                                                        return true;
                                                    }
                                                }catch(JSONException ex){
                                                    ex.printStackTrace();
                                                }
                                            }
                                    }catch(JSONException ex){
                                        ex.printStackTrace();
                                    }
                                }
                        }
                }catch( JSONException ex){
                    ex.printStackTrace();
                }
            }
            //set new ad and continue;
            currentAd = AppConfig.getNextAd();
        }

        return result;
    }

    /**
     * Mirrors the network state: losing it stops the service and shows a message; regaining it
     * restarts playback or reloads channels.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        showConnectionSnackbar(isConnected);

        // The player is stopped and the service asked to stop; musicServiceBound and musicService
        // keep their values, so a later start goes through the broadcast branch.
        if (!isConnected) {
            //close the playback
            if( musicService !=null ){
                if( musicService.mediaPlayer != null)
                    musicService.mediaPlayer.stop();

                musicService.stopSelf();
            }

            vuMeterView.pause();
            loadingText.setText("Check internet connection");
            loadingText.setVisibility(View.VISIBLE);

        } else {
            //re-init the playback
            if (playlist != null && playlist.size() > 0) {
                // startMusicPlayback still honours the ad and reload flags.
                startMusicPlayback(currentIndex);
                loadingText.setText("Loading");
            } else {
                // An empty or missing playlist means nothing was loaded yet, so channels are
                // requested again.
                loadChannels();
            }
        }
    }

    /**
     * Connected: a long white "Connected" snackbar. Offline: an indefinite red one whose RETRY
     * action reloads channels.
     */
    private void showConnectionSnackbar(boolean isConnected) {

        int color;
        Snackbar snackbar;
        if (isConnected) {

            snackbar = Snackbar
                    .make(findViewById(R.id.RelativeLayout1), "Good! Connected to Internet", Snackbar.LENGTH_LONG);
            color = Color.WHITE;
        } else {


            snackbar = Snackbar
                    .make(findViewById(R.id.RelativeLayout1), "Sorry! Not connected to internet", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            loadChannels();
                        }
                    });
            color = Color.RED;
        }

        View sbView = snackbar.getView();
        // The text view inside the snackbar is recoloured through the design library's
        // snackbar_text id.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(color);
        snackbar.show();
    }


}
