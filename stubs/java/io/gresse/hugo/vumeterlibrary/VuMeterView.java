// Stand-in for the level-meter VuMeterView: a plain view that draws nothing.
package io.gresse.hugo.vumeterlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class VuMeterView extends View {
    public VuMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The meter stands still (music paused or stopped).
    public void pause() {
    }

    // The meter moves again, animated into motion or not.
    public void resume(boolean animated) {
    }

    // How many blocks each bar has.
    public void setBlockNumber(int blockNumber) {
    }
}
