// Stand-in for the video renderer's prepared listener.
package com.devbrackets.android.exomedia.a;

public interface d {
    // The video is ready to play.
    void a();
}
