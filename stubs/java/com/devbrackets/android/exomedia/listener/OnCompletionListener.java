// Stand-in for the video renderer's completion listener.
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    // The video played to its end.
    void onCompletion();
}
