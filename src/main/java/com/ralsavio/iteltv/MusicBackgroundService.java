package com.ralsavio.iteltv;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import com.ralsavio.iteltv.helper.AudioPreferences;
import com.ralsavio.iteltv.models.Channel;

import java.io.IOException;

import io.gresse.hugo.vumeterlibrary.VuMeterView;

/**
 * Plays an audio channel's stream in the background. AudioPlayer saves the playlist and the index
 * to AudioPreferences, then starts and binds this service, or broadcasts PlayNewAudio once it is
 * bound; both play the saved index. The player screen hands over its loading text and meter.
 */
public class MusicBackgroundService extends Service implements MediaPlayer.OnPreparedListener {
    public static TextView loadingText;
    public static VuMeterView vuMeterView;
    // True while an ad is on screen, so a stream that gets ready then stays paused.
    public static boolean adShowing = false;
    public MediaPlayer mediaPlayer;
    private final IBinder binder = new MusicBinder();

    private final BroadcastReceiver playNewAudio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            playSavedChannel();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        IntentFilter filter = new IntentFilter("com.ralsavio.iteltv.audioplayer.PlayNewAudio");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(playNewAudio, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(playNewAudio, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        playSavedChannel();
        return START_NOT_STICKY;
    }

    /**
     * Prepares the stream of the saved playlist's channel at the saved index; onPrepared starts it.
     */
    void playSavedChannel() {
        AudioPreferences storage = new AudioPreferences(getApplicationContext());
        Channel channel = storage.loadAudioList().get(storage.getAudioIndex());
        if (loadingText != null) {
            loadingText.setVisibility(View.VISIBLE);
        }
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(channel.getStreamUrl());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        if (!adShowing) {
            player.start();
        }
        if (loadingText != null) {
            loadingText.setVisibility(View.GONE);
        }
        if (vuMeterView != null) {
            vuMeterView.resume(true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(playNewAudio);
        mediaPlayer.release();
        mediaPlayer = null;
    }

    public class MusicBinder extends Binder {
        public MusicBackgroundService getService() {
            return MusicBackgroundService.this;
        }
    }
}
