// Stand-in for the Polyv player demo view com.easefun.polyvsdk.player.PolyvPlayerProgressView: the box that
// shows the target time while the user swipes to seek.
package com.easefun.polyvsdk.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.util.PolyvTimeUtils;

public class PolyvPlayerProgressView extends FrameLayout {
    private final TextView text;
    private int totalTime;

    public PolyvPlayerProgressView(Context context) {
        this(context, null);
    }

    public PolyvPlayerProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolyvPlayerProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        text = new TextView(context);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void resetMaxValue() {
        totalTime = 0;
    }

    public void setViewMaxValue(int totalTime) {
        this.totalTime = totalTime;
    }

    /** Shows "position / total" while the swipe goes on; end hides the box. */
    public void setViewProgressValue(int position, int totalTime, boolean end, boolean forward) {
        setVisibility(end ? GONE : VISIBLE);
        int clamped = Math.max(0, Math.min(position, totalTime));
        text.setText(PolyvTimeUtils.generateTime(clamped) + "/" + PolyvTimeUtils.generateTime(totalTime));
    }
}
