// Stand-in for the video renderer's EMVideoView: a plain view that renders and plays nothing, so it
// never calls its listeners.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnStateChangeListener;

public class EMVideoView extends View {
    public EMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Nothing is drawn, so the scale has no effect.
    public void setScaleType(ScaleType scaleType) {
    }

    public void setVideoPath(String path) {
    }

    // Frees the player (AudioPlayer calls it on destroy, after stopPlayback()).
    public void release() {
    }

    // Nothing ever plays here.
    public boolean isPlaying() {
        return false;
    }

    // Plays once prepared (AudioPlayer calls it from the prepared listener).
    public void start() {
    }

    // Holds the video while an interstitial is open.
    public void pause() {
    }

    // Ends playback when the ad is skipped or the screen closes.
    public void stopPlayback() {
    }

    // Readies the newly set ad video from its start (called right after setVideoPath); false as
    // nothing is ever loaded here.
    public boolean restart() {
        return false;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setOnStateChangeListner(OnStateChangeListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
    }
}
