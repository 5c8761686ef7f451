// Stand-in for the Polyv player demo view com.easefun.polyvsdk.player.PolyvPlayerPlayRouteView: lets the
// user pick one of the player's routes (lines) and reports the pick.
package com.easefun.polyvsdk.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;

public class PolyvPlayerPlayRouteView extends LinearLayout {
    private IChangeRouteListener changeRouteListener;

    public interface IChangeRouteListener {
        void onChange(int route);
    }

    public PolyvPlayerPlayRouteView(Context context) {
        this(context, null);
    }

    public PolyvPlayerPlayRouteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolyvPlayerPlayRouteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    public void setChangeRouteListener(IChangeRouteListener listener) {
        this.changeRouteListener = listener;
    }

    /** Lists one entry per route of the player; a tap reports that route (1-based) and closes the list. */
    public void show(PolyvVideoView videoView) {
        removeAllViews();
        int count = videoView == null ? 0 : videoView.getRouteCount();
        for (int i = 1; i <= count; i++) {
            final int route = i;
            TextView item = new TextView(getContext());
            item.setText("线路" + route);
            item.setOnClickListener(v -> {
                setVisibility(GONE);
                if (changeRouteListener != null) {
                    changeRouteListener.onChange(route);
                }
            });
            addView(item);
        }
        setVisibility(VISIBLE);
    }
}
