// Stand-in for the video renderer's completion listener.
package com.devbrackets.android.exomedia.a;

public interface b {
    // The video played to its end.
    void a();
}
