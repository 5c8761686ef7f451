// Stand-in for the Polyv player demo view com.easefun.polyvsdk.player.PolyvPlayerVolumeView: the box that
// shows the volume while the user swipes.
package com.easefun.polyvsdk.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PolyvPlayerVolumeView extends FrameLayout {
    private final TextView text;

    public PolyvPlayerVolumeView(Context context) {
        this(context, null);
    }

    public PolyvPlayerVolumeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolyvPlayerVolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        text = new TextView(context);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    /** Shows the volume in percent while the swipe goes on; end hides the box. */
    public void setViewVolumeValue(int volume, boolean end) {
        setVisibility(end ? GONE : VISIBLE);
        text.setText(volume + "%");
    }
}
