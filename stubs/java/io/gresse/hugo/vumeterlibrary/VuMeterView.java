// Stand-in for the level-meter VuMeterView: a plain view that draws nothing.
package io.gresse.hugo.vumeterlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class VuMeterView extends View {
    public VuMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Stop: the meter stands still (music paused or stopped).
    public void a() {
    }

    // Resume: the meter moves again, animated into motion or not.
    public void a(boolean animated) {
    }

    // How many blocks each bar has.
    public void setBlockNumber(int blockNumber) {
    }
}
