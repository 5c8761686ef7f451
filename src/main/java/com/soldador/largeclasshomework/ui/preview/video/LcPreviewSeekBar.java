/*
 * Extends the AppCompat seek bar to draw rounded tick marks at given progress values and to turn
 * short taps near a tick into tick clicks. setTicks sorts the ticks and keeps a parallel list of
 * rectangles of the same size; each draw reads the view size, places every in-range tick along the
 * track between the paddings and stores its x centre back into the tick. Touch handling compares a
 * tap's x with those stored centres, so tick hits depend on a draw having run since the ticks were
 * set. Taps that miss are offered to the listener, and drags go to the base seek bar.
 */
package com.soldador.largeclasshomework.ui.preview.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.blankj.utilcode.util.LogUtils;
import com.soldador.largeclasshomework.ui.preview.LCPolyvVideoView;
import com.soldador.largeclasshomework.util.CalcUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LcPreviewSeekBar extends AppCompatSeekBar {

    private Paint mStockPaint;
    /**
     * Refreshed from the view on every draw; height also sets the tick size.
     */
    private int height;
    private int width;
    /**
     * Set in drawTicks to half the height and reused as the tap radius, so it is 0 until the first
     * draw with ticks.
     */
    private int markWidth;
    private static final String TAG = "LcPreviewSeekBar";
    private List<TickData> mTickDataList;
    /**
     * One reusable rectangle per tick, kept index-aligned with mTickDataList so drawing allocates
     * nothing.
     */
    private List<RectF> tickRectList;
    /**
     * Counts MOVE events since the last DOWN; 20 of them mark the gesture as a drag.
     */
    private int moveCount;
    private boolean isMoved;
    private OnTickClickListener onTickClickListener;

    public LcPreviewSeekBar(Context context) {
        this(context,null);
    }

    public LcPreviewSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LcPreviewSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStrokePaint();
    }

    private void initStrokePaint() {
        mStockPaint = new Paint();
        mStockPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mStockPaint.setAntiAlias(true);
    }

    private void initSeekBarInfo(){
        height = getHeight();
        width = getWidth();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initSeekBarInfo();
        drawTicks(canvas);
    }

    private void drawTicks(Canvas canvas) {
        if (mTickDataList == null || mTickDataList.size() == 0) {
            return;
        }
        // Ticks fill the band from 40% to 60% of the height and are half the height wide. Example:
        // height 40 gives top 16, bottom 24, markWidth 20.
        int top = (int) (height * 0.4);
        int bot = (int) (top + height * 0.2f);
        markWidth = (int) (0.5f * height);
        for (int i = 0; i < mTickDataList.size(); i++) {
            TickData tickData = mTickDataList.get(i);
            // Out-of-range ticks are skipped and their cx is not updated on this draw.
            if (tickData.progress > getMax() || tickData.progress < 0){
                continue;
            }
            mStockPaint.setColor(tickData.color);
            float progress = tickData.progress / (getMax() * 1.0f);
            // Example: max 100, progress 25, width 400, paddings 20 and 20 give cx = 20 + 0.25 ×
            // 360 = 110.
            float cx = getPaddingLeft() + progress * (width - getPaddingLeft() - getPaddingRight());
            tickData.setCx(cx);
            RectF rectF = tickRectList.get(i);
            rectF.left = (float) CalcUtils.sub(cx , (markWidth * 1.0f / 2));
            rectF.top = top;
            rectF.right = rectF.left + markWidth;
            rectF.bottom = bot;
            LogUtils.dTag(TAG,"cx = " + cx);
            LogUtils.dTag(TAG,rectF.toString());
            // Corner radius of 5 px in both directions.
            canvas.drawRoundRect(tickRectList.get(i), 5,5,mStockPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap (not a drag) near a tick triggers the tick click
        boolean needSearch = mTickDataList != null && mTickDataList.size() > 0;

        switch (event.getActionMasked()){

            case MotionEvent.ACTION_DOWN:
                moveCount = 0;
                isMoved = false;
                return needSearch || super.onTouchEvent(event);

            case MotionEvent.ACTION_MOVE:
                moveCount ++;
                if (moveCount < 20){
                    return needSearch || super.onTouchEvent(event);
                }
                isMoved = true;
                break;

            case MotionEvent.ACTION_UP:
                // A tap within markWidth of a tick centre (twice the drawn half-width) picks the
                // closest tick; with no listener a hit falls through to the base seek bar.
                if (!isMoved){
                    float x = event.getX();
                    int fitPosition = halfSearch(mTickDataList, x, markWidth);
                    Log.d(TAG, "fitPosition = " + fitPosition);
                    if (needSearch && fitPosition != -1) {
                        if (onTickClickListener != null){
                            TickData tickData = mTickDataList.get(fitPosition);
                            onTickClickListener.onTickClick(tickData);
                            return true;
                        }
                    } else {
                        // On a miss, the listener's false consumes the tap when ticks exist; true
                        // hands it to the base seek bar.
                        if (onTickClickListener != null){
                            boolean onSeekBarClick = onTickClickListener.onSeekBarClick();
                            if (needSearch && !onSeekBarClick) {
                                return true;
                            }
                            return super.onTouchEvent(event);
                        } else {
                            return needSearch || super.onTouchEvent(event);
                        }
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }


    /**
     * Linear scan returning the index of the tick whose stored cx is nearest to cx within r, or
     * -1; on equal distances the earlier index wins because the comparison is strict.
     */
    private int halfSearch(List<TickData> list, float cx, float r){
        if (list == null || list.size() == 0) {
            return -1;
        }
        float lastDV = -1 ;
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            TickData tickData = list.get(i);
            float dv = Math.abs(tickData.getCx() - cx);
            if (dv <= r && (lastDV == -1 || lastDV > dv)) {
                index = i;
                lastDV = dv;
            }
        }
        return index;
    }

    /**
     * Must be called before ticks can be drawn, as it creates tickRectList. Sorts the caller's
     * list in place by progress, then invalidates to draw and compute the new centres.
     */
    public void setTicks(List<TickData> tickDataList){
        mTickDataList = tickDataList;
        if (tickRectList == null){
            tickRectList = new ArrayList<>();
        }
        Collections.sort(mTickDataList, new Comparator<TickData>() {
            @Override
            public int compare(TickData o1, TickData o2) {
               return (int)(o1.progress - o2.progress);
            }
        });
        tickRectList.clear();
        for (TickData data : tickDataList) {
            tickRectList.add(new RectF());
        }

        invalidate();
    }

    public void setOnTickClickListener(OnTickClickListener listener){
        onTickClickListener = listener;
    }


    /**
     * Public fields beyond the drawing data are carried for callers and are not read by the seek
     * bar itself.
     */
    public static class TickData{
        public long lastHandleTime;
        public int index;
        public boolean isRead = false;
        public LCPolyvVideoView.TikMode mode = LCPolyvVideoView.TikMode.MODE_AUTO;
        private long keyTime;
        private float progress;
        private int color;
        private Object tag;
        /**
         * Written by drawTicks and read by the tap search; 0 until the tick is drawn.
         */
        private float cx;

        public TickData(int keyTime, float progress, int color, Object tag){
            this.keyTime = keyTime;
            this.progress = progress;
            this.color = color;
            this.tag = tag;
        }

        /**
         * Leaves progress at 0, so such a tick is drawn at the track start unless setProgress is
         * called.
         */
        public TickData(long keyTime, int color, Object tag){
            this.keyTime = keyTime;
            this.color = color;
            this.tag = tag;
        }

        /**
         * Uses the progress truncated to an int as the key time.
         */
        public TickData(float progress, int color, Object tag){
            this((int) progress, progress, color, tag);
        }

        public long getKeyTime() {
            return keyTime;
        }

        public void setKeyTime(int keyTime) {
            this.keyTime = keyTime;
        }

        public float getProgress() {
            return progress;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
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

        @Override
        public String toString() {
            return "TickData{" +
                    "keyTime=" + keyTime +
                    ", progress=" + progress +
                    ", color=" + color +
                    ", tag=" + tag +
                    ", cx=" + cx +
                    ", mode=" + mode +
                    ", isRead=" + isRead +
                    '}';
        }
    }

    public interface OnTickClickListener{

        /**
         * Called for a tap that hits a tick; the tap is then consumed.
         */
        void onTickClick(TickData tickData);

        /**
         * Return false to consume a missed tap while ticks exist; true lets the base seek bar
         * handle it.
         */
        boolean onSeekBarClick();
    }
}
