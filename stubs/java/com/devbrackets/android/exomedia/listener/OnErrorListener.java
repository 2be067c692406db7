// Stand-in for the video renderer's error listener.
package com.devbrackets.android.exomedia.listener;

import android.media.MediaPlayer;

public interface OnErrorListener {
    // The platform player failed with what/extra codes; true if handled.
    boolean onError(MediaPlayer player, int what, int extra);

    // Playback failed without codes; true if handled.
    boolean onError();
}
