// Stand-in for the video renderer's EMVideoView: a plain view that renders and plays nothing, so it
// never calls its listeners.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.devbrackets.android.exomedia.a.b;
import com.devbrackets.android.exomedia.a.c;
import com.devbrackets.android.exomedia.a.d;
import com.devbrackets.android.exomedia.a.f;
import com.devbrackets.android.exomedia.core.video.scale.ScaleType;

public class EMVideoView extends View {
    public EMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Nothing is drawn, so the scale has no effect.
    public void setScaleType(ScaleType scaleType) {
    }

    public void setVideoPath(String path) {
    }

    // Release: frees the player (AudioPlayer calls it on destroy, after f()).
    public void a() {
    }

    // Is playing: nothing ever plays here.
    public boolean c() {
        return false;
    }

    // Start: plays once prepared (AudioPlayer calls it from the prepared listener).
    public void d() {
    }

    // Pause: holds the video while an interstitial is open.
    public void e() {
    }

    // Stop: ends playback when the ad is skipped or the screen closes.
    public void f() {
    }

    // Restart: readies the newly set ad video from its start (called right after setVideoPath).
    public void g() {
    }

    public void setOnPreparedListener(d listener) {
    }

    public void setOnCompletionListener(b listener) {
    }

    public void setOnStateChangeListner(f listener) {
    }

    public void setOnErrorListener(c listener) {
    }
}
