// Stand-in for the video renderer's prepared listener.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    // The video is ready to play.
    void onPrepared();
}
