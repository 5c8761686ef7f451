// Stand-in for the Polyv VOD player SDK (com.easefun.polyvsdk.view.PolyvTickSeekBar): the player's seek bar.
package com.easefun.polyvsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class PolyvTickSeekBar extends SeekBar {
    public PolyvTickSeekBar(Context context) {
        super(context);
    }

    public PolyvTickSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PolyvTickSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
