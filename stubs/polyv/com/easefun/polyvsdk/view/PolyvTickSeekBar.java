// Stand-in for the Polyv VOD player SDK (com.easefun.polyvsdk.view.PolyvTickSeekBar): the player's seek bar, with
// the interaction ticks (key frames) placed on it; a tap near a tick goes to the tick listener.
package com.easefun.polyvsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

public class PolyvTickSeekBar extends SeekBar {
    private final List<TickData> mTickDataList = new ArrayList<>();
    private OnTickClickListener onTickClickListener;

    public PolyvTickSeekBar(Context context) {
        super(context);
    }

    public PolyvTickSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PolyvTickSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTicks(List<TickData> ticks) {
        mTickDataList.clear();
        if (ticks != null) {
            mTickDataList.addAll(ticks);
        }
        invalidate();
    }

    public List<TickData> getmTickDataList() {
        return mTickDataList;
    }

    public void setOnTickClickListener(OnTickClickListener listener) {
        this.onTickClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onTickClickListener != null && event.getAction() == MotionEvent.ACTION_UP && getMax() > 0) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            for (TickData tick : mTickDataList) {
                float x = getPaddingLeft() + width * tick.progress / getMax();
                if (Math.abs(event.getX() - x) < getHeight() / 2f) {
                    onTickClickListener.onTickClick(tick);
                    return true;
                }
            }
            if (!onTickClickListener.onSeekBarClick()) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public static class TickData {
        private final int keyTime;
        final float progress;
        final int color;
        public boolean isDone;
        private final Object tag;

        public TickData(int keyTime, float progress, int color, Object tag) {
            this.keyTime = keyTime;
            this.progress = progress;
            this.color = color;
            this.tag = tag;
        }

        public int getKeyTime() {
            return keyTime;
        }

        public Object getTag() {
            return tag;
        }
    }

    public interface OnTickClickListener {
        void onTickClick(TickData data);

        /** Whether the tap goes on to the seek bar. */
        boolean onSeekBarClick();
    }
}
