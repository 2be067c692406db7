// Stand-in for the video renderer's state-change listener.
package com.devbrackets.android.exomedia.listener;

public interface OnStateChangeListener {
    // The player's state changed; the app reads states 1, 3, 4 and 5.
    void onStateChanged(Boolean playWhenReady, int playbackState);
}
