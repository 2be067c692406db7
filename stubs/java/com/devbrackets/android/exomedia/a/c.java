// Stand-in for the video renderer's error listener.
package com.devbrackets.android.exomedia.a;

import android.media.MediaPlayer;

public interface c {
    // The platform player failed with what/extra codes; true if handled.
    boolean a(MediaPlayer player, int what, int extra);

    // Playback failed without codes; true if handled.
    boolean a();
}
