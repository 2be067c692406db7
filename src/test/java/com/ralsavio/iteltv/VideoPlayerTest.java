/*
 * Signs in, taps a video channel on the home screen and checks through ShadowVideoView that the
 * player screen loads and starts that channel's stream and shows its badges, and that picking
 * another row of the list switches the stream and the channel title.
 */
package com.ralsavio.iteltv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

import tv.itel.R;

/**
 * VideoPlayer, opened from the home screen.
 */
public class VideoPlayerTest extends AppTest {

    @Test
    public void tappingVideoChannelPlaysItsStreamAndAnotherCanBeChosen() throws Exception {
        AudioPlayerTest.tap(signIn(PHONE_92, PASSWORD_92), "World News 24");
        Activity player = follow();
        VideoView video = (VideoView) player.findViewById(R.id.videoView);
        assertEquals("https://streams.example/tv5.m3u8", shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals("HD LIVE", AudioPlayerTest.badges(player, 0));
        assertEquals("LIVE", AudioPlayerTest.badges(player, 1));
        ((ListView) player.findViewById(R.id.list)).performItemClick(null, 1, 1);
        assertEquals("https://streams.example/tv6.m3u8", shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals("Market Watch", AudioPlayerTest.text(player, R.id.tvChannelName));
    }
}
