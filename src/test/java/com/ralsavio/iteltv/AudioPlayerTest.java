package com.ralsavio.iteltv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsavio.iteltv.api.ApiRequest;
import com.ralsavio.iteltv.helper.AppConfig;
import com.ralsavio.iteltv.helper.ConnectivityReceiver;
import com.ralsavio.iteltv.models.AdModel;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import tv.itel.R;

/**
 * AudioPlayer and its background service, opened from the home screen.
 */
public class AudioPlayerTest extends AppTest {
    ServiceController<MusicBackgroundService> service;

    /**
     * Android's part: the media of the audio streams, and the service that Android creates when
     * the app starts it and whose binder it hands to the app's connection.
     */
    @Before
    public void androidPart() {
        for (int channel : new int[] {1, 2, 3, 4, 7, 8, 13}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream(channel)), new ShadowMediaPlayer.MediaInfo(3600000, 200));
        }
        service = Robolectric.buildService(MusicBackgroundService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicBackgroundService.class), service.get().onBind(null));
    }

    // The bodies of the stream logs the app sent, while recordStreamLogs is on.
    final List<String> streamLogs = Collections.synchronizedList(new ArrayList<String>());
    HttpServer streamLogRecorder;
    String stubStreamLogUrl;

    /**
     * Puts a recorder between the app and the stub server's stream log: it keeps each body and
     * hands it on to the server, whose answer goes back to the app.
     */
    void recordStreamLogs() throws IOException {
        stubStreamLogUrl = AppConfig.saveStreamPointsUrl;
        streamLogRecorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        streamLogRecorder.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            streamLogs.add(new String(body, StandardCharsets.UTF_8));
            HttpURLConnection server = (HttpURLConnection) new URL(stubStreamLogUrl).openConnection();
            server.setDoOutput(true);
            server.getOutputStream().write(body);
            byte[] answer = server.getInputStream().readAllBytes();
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        streamLogRecorder.start();
        AppConfig.saveStreamPointsUrl = "http://127.0.0.1:" + streamLogRecorder.getAddress().getPort() + "/";
    }

    @After
    public void stopRecordingStreamLogs() {
        if (streamLogRecorder != null) {
            streamLogRecorder.stop(0);
            AppConfig.saveStreamPointsUrl = stubStreamLogUrl;
        }
    }

    /**
     * Whether a stream log sent one minute of listening to the channel.
     */
    boolean loggedMinute(int channel) {
        synchronized (streamLogs) {
            return streamLogs.stream().anyMatch(log -> log.contains("channel_id=" + channel + "&stream_duration=60&"));
        }
    }

    static String stream(int channel) {
        return "https://streams.example/radio" + channel + ".mp3";
    }

    /**
     * Lays the home screen out at a phone's size and taps the cell of the named channel.
     */
    static void tap(MainActivityNew home, String name) {
        View decor = home.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 6000);
        View cell = find(decor, name);
        while (!(cell.getParent() instanceof RecyclerView)) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
    }

    /**
     * Waits for the app to start the service, then creates and starts it as Android does.
     */
    void serviceStarted() throws InterruptedException {
        runUntil(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(MusicBackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        service.create().startCommand(0, 1);
    }

    /**
     * Waits until the service plays the channel's stream and the loading text is hidden.
     */
    void plays(final Activity player, final int channel) throws InterruptedException {
        final MediaPlayer media = service.get().mediaPlayer;
        runUntil(() -> media.isPlaying() && shadowOf(media).getDataSource().equals(DataSource.toDataSource(stream(channel)))
                && player.findViewById(R.id.tvLoading).getVisibility() == View.GONE);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The badges that a row of the player's channel list shows.
     */
    static String badges(Activity player, int position) {
        ListView list = (ListView) player.findViewById(R.id.list);
        View row = list.getAdapter().getView(position, null, list);
        return (row.findViewById(R.id.tvHD).getVisibility() == View.VISIBLE ? "HD " : "")
                + (row.findViewById(R.id.tvLive).getVisibility() == View.VISIBLE ? "LIVE" : "");
    }

    static int count(Activity activity, int id) {
        return Integer.parseInt(text(activity, id).trim());
    }

    /**
     * The like, unlike and favourite flags the player's buttons show.
     */
    static String flags(Activity player) {
        return "" + player.findViewById(R.id.btnLike).getTag() + player.findViewById(R.id.btnUnLike).getTag() + player.findViewById(R.id.btnFav).getTag();
    }

    /**
     * Opens the channel from the home screen and waits until the player plays it.
     */
    Activity open(MainActivityNew home, String name, int channel) throws Exception {
        tap(home, name);
        Activity player = follow();
        serviceStarted();
        plays(player, channel);
        return player;
    }

    /**
     * The points on the balance screen, opened from the home screen's drawer.
     */
    int points(MainActivityNew home) throws Exception {
        home.drawerList.performItemClick(home.drawerList.getAdapter().getView(2, null, home.drawerList), 2, 2);
        final Activity balance = follow();
        runUntil(() -> text(balance, R.id.tvPoint).length() > 0);
        return count(balance, R.id.tvPoint);
    }

    @Test
    public void tappingAudioChannelPlaysItsStream() throws Exception {
        tap(signIn(PHONE_92, PASSWORD_92), "Pop Wave");
        Activity player = follow();
        assertTrue(player instanceof AudioPlayer);
        serviceStarted();
        plays(player, 2);
        assertEquals("Pop Wave", text(player, R.id.tvChannelName));
        assertEquals(4, ((ListView) player.findViewById(R.id.list)).getCount());
        assertEquals("LIVE", badges(player, 1));
        assertEquals("", badges(player, 2));
        assertTrue(text(player, R.id.tvChannelViews).endsWith(" views"));
        assertTrue(count(player, R.id.tvLikeCount) >= 0 && count(player, R.id.tvUnLikeCount) >= 0);
    }

    @Test
    public void nextPreviousAndListTapSwitchTheStream() throws Exception {
        Activity player = open(signIn(PHONE_92, PASSWORD_92), "Pop Wave", 2);
        player.findViewById(R.id.btnNext).performClick();
        plays(player, 3);
        assertEquals("Morning Talk", text(player, R.id.tvChannelName));
        player.findViewById(R.id.btnPre).performClick();
        plays(player, 2);
        ((ListView) player.findViewById(R.id.list)).performItemClick(null, 3, 3);
        plays(player, 4);
        assertEquals("Chart Radio", text(player, R.id.tvChannelName));
        // the last channel of the list: Next does not wrap round
        player.findViewById(R.id.btnNext).performClick();
        run(1000);
        plays(player, 4);
    }

    @Test
    public void recreatedPlayerKeepsCountingListeningAndClosesCleanly() throws Exception {
        recordStreamLogs();
        tap(signIn(PHONE_92, PASSWORD_92), "Pop Wave");
        ActivityController<AudioPlayer> controller = Robolectric.buildActivity(AudioPlayer.class, AppStart.nextStarted(15000)).setup();
        serviceStarted();
        plays(controller.get(), 2);
        // the device is turned: Android saves the player's state and creates the player anew,
        // which starts the stream's service again
        shadowOf(app).clearStartedServices();
        controller.recreate();
        runUntil(() -> shadowOf(app).peekNextStartedService() != null);
        service.startCommand(0, 2);
        plays(controller.get(), 2);
        run(61000);
        controller.get().findViewById(R.id.btnNext).performClick();
        plays(controller.get(), 3);
        run(60000);
        assertTrue(streamLogs.toString(), loggedMinute(2));
        // closing sends the last log
        controller.pause().stop().destroy();
        runUntil(() -> streamLogs.toString().contains("logs_status=online"));
    }

    @Test
    public void playPauseToggles() throws Exception {
        Activity player = open(signIn(PHONE_92, PASSWORD_92), "Pop Wave", 2);
        player.findViewById(R.id.btnPlay).performClick();
        assertFalse(service.get().mediaPlayer.isPlaying());
        player.findViewById(R.id.btnPlay).performClick();
        assertTrue(service.get().mediaPlayer.isPlaying());
    }

    @Test
    public void likeUnlikeAndFavouriteChangeCountsAndFlagsOnScreenAndOnServer() throws Exception {
        MainActivityNew home = signIn(register(), PASSWORD_NEW);
        Activity player = open(home, "Morning Talk", 3);
        final int likes = count(player, R.id.tvLikeCount), unlikes = count(player, R.id.tvUnLikeCount);
        assertEquals("000", flags(player));
        player.findViewById(R.id.btnLike).performClick();
        assertEquals("100", flags(player));
        assertEquals(likes + 1, count(player, R.id.tvLikeCount));
        // an unlike drops the like
        player.findViewById(R.id.btnUnLike).performClick();
        player.findViewById(R.id.btnFav).performClick();
        assertEquals("011", flags(player));
        assertEquals(likes, count(player, R.id.tvLikeCount));
        assertEquals(unlikes + 1, count(player, R.id.tvUnLikeCount));

        tap(home, "Morning Talk");
        final Activity again = follow();
        runUntil(() -> flags(again).equals("011") && count(again, R.id.tvLikeCount) == likes && count(again, R.id.tvUnLikeCount) == unlikes + 1);
        // a like cancels the unlike; a second tap on the star removes the favourite
        again.findViewById(R.id.btnLike).performClick();
        again.findViewById(R.id.btnFav).performClick();
        assertEquals("100", flags(again));
        assertEquals(unlikes, count(again, R.id.tvUnLikeCount));

        tap(home, "Morning Talk");
        final Activity third = follow();
        runUntil(() -> flags(third).equals("100") && count(third, R.id.tvLikeCount) == likes + 1 && count(third, R.id.tvUnLikeCount) == unlikes);
    }

    @Test
    public void listTapShowsTheTappedChannelsOwnFlags() throws Exception {
        Activity player = open(signIn(register(), PASSWORD_NEW), "Morning Talk", 3);
        player.findViewById(R.id.btnFav).performClick();
        ((ListView) player.findViewById(R.id.list)).performItemClick(null, 1, 1);
        plays(player, 2);
        run(2000);
        assertEquals("Pop Wave", text(player, R.id.tvChannelName));
        assertEquals("000", flags(player));
    }

    @Test
    public void minuteOfListeningThenChannelChangeSendsStreamLog() throws Exception {
        recordStreamLogs();
        MainActivityNew home = signIn(PHONE_92, PASSWORD_92);
        int points = points(home);
        Activity player = open(home, "Pop Wave", 2);
        run(61000);
        player.findViewById(R.id.btnNext).performClick();
        plays(player, 3);
        run(60000);
        assertEquals(points + 1, points(home));
        // the minute is logged under the channel it was listened to
        assertTrue(streamLogs.toString(), loggedMinute(2));
    }

    @Test
    public void adMatchingChannelRulesPlaysBeforeStreamUntilSkippedAfterCountdown() throws Exception {
        tap(signIn(PHONE_92, PASSWORD_92), "City FM");
        Activity player = follow();
        final WebView ad = (WebView) player.findViewById(R.id.myAudioAd);
        runUntil(() -> ad.getVisibility() == View.VISIBLE);
        assertEquals("https://ads.example/banner1.html", shadowOf(ad).getLastLoadedUrl());
        // the ad page loads, as Android's web view tells; the screen's frames keep their own pace
        ShadowChoreographer.setPaused(true);
        shadowOf(ad).getWebViewClient().onPageFinished(ad, shadowOf(ad).getLastLoadedUrl());
        run(5000);
        assertTrue(text(player, R.id.tvSkip).startsWith("Skip in "));
        player.findViewById(R.id.tvSkip).performClick();
        assertEquals(View.VISIBLE, ad.getVisibility());
        // nor does play: the stream's service is not there yet
        player.findViewById(R.id.btnPlay).performClick();
        assertNull(shadowOf(app).peekNextStartedService());
        run(5500);
        serviceStarted();
        plays(player, 1);
        player.findViewById(R.id.tvSkip).performClick();
        assertEquals(View.INVISIBLE, ad.getVisibility());
    }

    /**
     * Opens a shared link as Android does: it finds the screen for the VIEW intent in the manifest.
     */
    Activity openLink(String url) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        link.setClassName(app, app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        return AppStart.launch(link);
    }

    @Test
    public void sharedChannelLinkOpensThePlayerOnThatChannel() throws Exception {
        signIn(PHONE_92, PASSWORD_92);
        // a link to a channel the server no longer has
        openLink("http://listen.example/Gone/999");
        runUntil(() -> "Error something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        // the network comes back while the player has no channels: it asks for them again
        int toasts = ShadowToast.shownToastCount();
        new ConnectivityReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runUntil(() -> ShadowToast.shownToastCount() > toasts);
        final Activity player = openLink("http://listen.example/CityFM/1");
        assertTrue(player instanceof AudioPlayer);
        runUntil(() -> text(player, R.id.tvChannelName).equals("City FM"));
        assertEquals(4, ((ListView) player.findViewById(R.id.list)).getCount());
    }

    @Test
    public void channelWhoseAdRulesMatchNoAdPlaysItsStreamWithoutAd() throws Exception {
        // Jazz Corner has ads, but its skip list names another ad than its other lists
        signIn(PHONE_92, PASSWORD_92);
        Activity player = openLink("http://listen.example/JazzCorner/13");
        serviceStarted();
        plays(player, 13);
        assertEquals(View.INVISIBLE, player.findViewById(R.id.myVideoAd).getVisibility());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.myAudioAd).getVisibility());
    }

    @Test
    public void nextAdAfterTheLastSkipsTheFirstAtItsViewLimit() throws Exception {
        AppConfig.ads = ApiRequest.list(new JSONArray("[{id: '1', viewCount: '100', viewLimit: '100'},"
                + " {id: '2', viewCount: '0', viewLimit: '50'}, {id: '3', viewCount: '80', viewLimit: '80'}]"), AdModel.class);
        AppConfig.currentAdId = "3";
        assertEquals("2", AppConfig.getNextAd().getId());
        // with every ad at its limit, the round ends on the ad after which it began
        AppConfig.ads = ApiRequest.list(new JSONArray("[{id: '1', viewCount: '1', viewLimit: '1'}, {id: '2', viewCount: '1', viewLimit: '1'}]"), AdModel.class);
        AppConfig.currentAdId = "2";
        assertEquals("2", AppConfig.getNextAd().getId());
    }

    @Test
    public void likeOfflineOnlyAsksToCheckTheConnection() throws Exception {
        Activity player = open(signIn(PHONE_92, PASSWORD_92), "Pop Wave", 2);
        String likes = text(player, R.id.tvLikeCount), flags = flags(player);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        player.findViewById(R.id.btnLike).performClick();
        assertEquals("please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(likes, text(player, R.id.tvLikeCount));
        assertEquals(flags, flags(player));
    }
}
