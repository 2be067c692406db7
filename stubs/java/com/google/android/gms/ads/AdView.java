// Stand-in for the ad service's banner AdView: a plain view; no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Nothing is fetched, so the listener never hears back.
    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }
}
