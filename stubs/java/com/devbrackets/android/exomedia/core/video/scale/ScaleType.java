// Stand-in for the video renderer's ScaleType: how a video fits its view.
package com.devbrackets.android.exomedia.core.video.scale;

public enum ScaleType {
    NONE
}
