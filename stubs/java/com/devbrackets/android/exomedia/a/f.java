// Stand-in for the video renderer's state-change listener.
package com.devbrackets.android.exomedia.a;

public interface f {
    // The player's state changed; the app reads states 1, 3, 4 and 5.
    void a(Boolean playWhenReady, int playbackState);
}
