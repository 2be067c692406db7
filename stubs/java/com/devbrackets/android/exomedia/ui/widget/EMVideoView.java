// Stand-in for the video renderer's EMVideoView: a plain view that renders and plays nothing.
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
    private String videoPath;
    private d preparedListener;
    private b completionListener;
    private f stateChangeListener;
    private c errorListener;

    public EMVideoView(Context context) {
        super(context);
    }

    public EMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Nothing is drawn, so the scale has no effect.
    public void setScaleType(ScaleType scaleType) {
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    // Release: frees the player (AudioPlayer calls it on destroy, after f()).
    public void a() {
        videoPath = null;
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
        preparedListener = listener;
    }

    public void setOnCompletionListener(b listener) {
        completionListener = listener;
    }

    public void setOnStateChangeListner(f listener) {
        stateChangeListener = listener;
    }

    public void setOnErrorListener(c listener) {
        errorListener = listener;
    }
}
