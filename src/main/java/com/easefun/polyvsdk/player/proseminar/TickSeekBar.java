package com.easefun.polyvsdk.player.proseminar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 带打点的进度条：在进度条上画出每个打点（题目的时间点），点击打点回调 onTickClick，
 * 点击进度条其余位置回调 onSeekBarClick。
 */
public class TickSeekBar extends AppCompatSeekBar {

    private final Paint mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<TickData> mTickDataList;
    private OnTickClickListener onTickClickListener;
    private int moveCount;
    private boolean isMoved;

    public TickSeekBar(Context context) {
        this(context, null);
    }

    public TickSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public TickSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTickPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTickDataList == null || mTickDataList.isEmpty() || getMax() <= 0) {
            return;
        }
        float track = getWidth() - getPaddingLeft() - getPaddingRight();
        float radius = getHeight() * 0.12f;
        float cy = getHeight() / 2f;
        for (TickData tickData : mTickDataList) {
            // 超出进度范围的打点不画
            if (tickData.progress > getMax() || tickData.progress < 0) {
                continue;
            }
            tickData.cx = getPaddingLeft() + tickData.progress / getMax() * track;
            mTickPaint.setColor(tickData.color);
            canvas.drawCircle(tickData.cx, cy, radius, mTickPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean hasTicks = mTickDataList != null && !mTickDataList.isEmpty();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moveCount = 0;
                isMoved = false;
                return hasTicks || super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                // 移动若干次之后才算拖动
                if (++moveCount < 7) {
                    return hasTicks || super.onTouchEvent(event);
                }
                isMoved = true;
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
                if (!isMoved) {
                    int index = hasTicks ? nearestTick(event.getX(), getHeight() / 2f) : -1;
                    if (index != -1) {
                        if (onTickClickListener != null) {
                            onTickClickListener.onTickClick(mTickDataList.get(index));
                        }
                        return true;
                    }
                    if (onTickClickListener != null && !onTickClickListener.onSeekBarClick() && hasTicks) {
                        return true;
                    }
                }
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }

    /** 离 x 最近、且在 r 之内的打点下标，没有则 -1 */
    private int nearestTick(float x, float r) {
        int index = -1;
        float best = -1;
        for (int i = 0; i < mTickDataList.size(); i++) {
            // 未画出的打点不响应点击
            if (mTickDataList.get(i).progress > getMax() || mTickDataList.get(i).progress < 0) {
                continue;
            }
            float dv = Math.abs(mTickDataList.get(i).cx - x);
            if (dv <= r && (best == -1 || dv < best)) {
                index = i;
                best = dv;
            }
        }
        return index;
    }

    /** 设置打点（按进度排序后画出） */
    public void setTicks(List<TickData> tickDataList) {
        mTickDataList = tickDataList;
        if (mTickDataList != null) {
            Collections.sort(mTickDataList, new Comparator<TickData>() {
                @Override
                public int compare(TickData o1, TickData o2) {
                    return Float.compare(o1.progress, o2.progress);
                }
            });
        }
        invalidate();
    }

    public void setOnTickClickListener(OnTickClickListener listener) {
        onTickClickListener = listener;
    }

    /**
     * 打点数据：keyTime 为视频中的时间（ms），progress 为进度条上的位置，cx 在绘制时算出。
     */
    public static class TickData {
        public int index;
        public boolean isRead = false;
        private long keyTime;
        private float progress;
        private int color;
        private Object tag;
        private float cx;

        public TickData(long keyTime, int color, Object tag) {
            this.keyTime = keyTime;
            this.color = color;
            this.tag = tag;
        }

        public long getKeyTime() {
            return keyTime;
        }

        public float getProgress() {
            return progress;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        public Object getTag() {
            return tag;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }

        public float getCx() {
            return cx;
        }

        public void setCx(float cx) {
            this.cx = cx;
        }
    }

    public interface OnTickClickListener {

        void onTickClick(TickData tickData);

        boolean onSeekBarClick();
    }
}
