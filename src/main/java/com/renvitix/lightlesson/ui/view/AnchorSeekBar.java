package com.renvitix.lightlesson.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.renvitix.lightlesson.R;
import com.easefun.polyvsdk.player.proseminar.TickSeekBar;
import com.easefun.polyvsdk.util.PolyvScreenUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AnchorSeekBar extends AppCompatSeekBar {
    /**
     * Kept sorted by progress in setTicks; halfSearch relies on that order, because cx grows with
     * progress.
     */
    private List<TickSeekBar.TickData> mTickDataList;
    private Paint mStockPaint;
    public int mThumbWidth;
    /**
     * isMoved and moveCount are reset on every ACTION_DOWN and tell a tap from a drag within one
     * gesture.
     */
    private boolean isMoved = false;
    private int moveCount = 0;
    float cy;
    private Bitmap doneBitmap;
    private Bitmap todoBitmap;

    public AnchorSeekBar(Context context) {
        this(context, (AttributeSet) null);
    }

    public AnchorSeekBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AnchorSeekBar(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initStrokePaint();
        // centerStroke, 16 dp converted to pixels, is the largest distance from a tick's cx at
        // which a tap still selects that tick.
        centerStroke = PolyvScreenUtils.dip2px(getContext(), 16.0f);
        doneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lightlesson_done);
        todoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lightlesson_todo);
    }

    public List<TickSeekBar.TickData> getmTickDataList() {
        return mTickDataList;
    }


    private void initStrokePaint() {
        mStockPaint = new Paint();
        mStockPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mStockPaint.setAntiAlias(true);
        mThumbWidth = getThumb().getIntrinsicWidth();
    }


    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        cy = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2f
                + getPaddingTop() - getPaddingBottom();
        if (mTickDataList != null && mTickDataList.size() != 0) {
            for (int i = 0; i < mTickDataList.size(); i++) {
                TickSeekBar.TickData tickData = mTickDataList.get(i);
                // With max 0, this float division gives Infinity or NaN instead of throwing.
                float proPercent = tickData.getProgress() / (getMax() * 1f);
                // cx is the bitmap's left edge on the track between the paddings. Example:
                // measured width 600, paddings 20 and 20, max 100, progress 25 and a 40 px bitmap
                // give 20 + 560 * 0.25 - 20 = 140.
                tickData.setCx(getPaddingLeft() + (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) * proPercent
                        - doneBitmap.getWidth() / 2);
            }
        }
    }

    private int width;
    private int height;

    private void initSeekBarInfo() {
        // The size is re-read on every draw; drawTicks uses height to center the bitmaps
        // vertically.
        height = getHeight();
        width = getWidth();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        initSeekBarInfo();
        // The super draw paints the track and thumb, the ticks go on top of it, and the thumb is
        // drawn again last so that it stays above the markers.
        super.onDraw(canvas);
        drawTicks(canvas);
        drawSmallClassThumb(canvas);
    }


    private void drawSmallClassThumb(Canvas canvas) {
        setProgress(getProgress());
        Drawable thumb = getThumb();
        if (thumb != null) {
            int thumbSave = canvas.save();
            // The thumb's bounds are relative to the track area, so this shift by the left padding
            // minus the thumb offset, and by the top padding, draws it where the seek bar itself
            // places it.
            canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
            thumb.draw(canvas);
            canvas.restoreToCount(thumbSave);
        }
    }

    private void drawTicks(Canvas canvas) {
        if (mTickDataList == null || mTickDataList.size() == 0) {
            return;
        }
        for (int i = 0; i < mTickDataList.size(); i++) {
            TickSeekBar.TickData tickData = mTickDataList.get(i);
            // Ticks outside 0..max are skipped, but they keep their place in the list and in the
            // search.
            if (tickData.getProgress() > getMax() || tickData.getProgress() < 0) {
                continue;
            }
            CharSequence tag = (CharSequence) tickData.getTag();
            Bitmap bitmap = TextUtils.equals(tag, "1") ? doneBitmap : todoBitmap;
            // Both bitmaps are centered with the done bitmap's height, so they are assumed to have
            // the same size.
            canvas.drawBitmap(bitmap, tickData.getCx(), height / 2 - doneBitmap.getHeight() / 2, mStockPaint);
        }
    }

    float centerStroke;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When ticks exist, the || below short-circuits and super is not called. DOWN and the
        // first six moves are consumed here, so dragging starts only from the seventh move.
        boolean hasTickDate = mTickDataList != null && mTickDataList.size() > 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isMoved = false;
                moveCount = 0;
                return hasTickDate || super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                moveCount++;
                // Six or fewer moves count as finger jitter in a tap. From the seventh move on,
                // the gesture is a drag and super handles it.
                if (moveCount >= 7) {
                    isMoved = true;
                    return super.onTouchEvent(event);
                } else {
                    return hasTickDate || super.onTouchEvent(event);
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only an UP ends a tap. A cancelled gesture goes to super and fires no tick click
                // or bar click.
                if (!isMoved && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    float x = event.getX();
                    if (hasTickDate) {
                        // For example, with cx values 100, 130 and 300, a radius of 48 and x =
                        // 120, the first mid is index 1 at distance 10, and neither neighbor is
                        // closer, so tick 1 is chosen.
                        int stroke = halfSearch(mTickDataList, 0, mTickDataList.size() - 1, x, centerStroke);
                        if (stroke != -1) {
                            if (onTickClickListener != null) {
                                onTickClickListener.onTickClick(mTickDataList.get(stroke));
                            }
                            // hasTickDate is true on this path, so the tap is consumed without
                            // reaching super.
                            return hasTickDate || super.onTouchEvent(event);
                        }
                    }
                    if (onTickClickListener != null) {
                        boolean handled = onTickClickListener.onSeekBarClick();
                        // If there are ticks and the listener does not handle the click, this
                        // returns true without calling super. If the listener handles it, or there
                        // are no ticks, super processes the UP.
                        return hasTickDate && !handled || super.onTouchEvent(event);
                    }
                    return hasTickDate || super.onTouchEvent(event);
                } else {
                    return super.onTouchEvent(event);
                }
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 检查是否有比较近的点，使手指落点更精细准确
     *
     * @param tickList  列表
     * @param stroke    所在列表的下标
     * @param x         点击的 x 坐标
     * @param checkRoot 是否是根
     * @param radius    查找半径
     */
    private int findCloserPoint(List<TickSeekBar.TickData> tickList, int stroke, float x, boolean checkRoot, float radius) {
        if (stroke < 0 || stroke > tickList.size() - 1) { //如果比较离谱 直接不对比
            return -1;
        }
        // Distances are measured from cx, the bitmap's left edge set in onMeasure.
        float strokeX = tickList.get(stroke).getCx();
        float distance = Math.abs(strokeX - x);
        boolean underClosePoint = distance <= radius;
        if (underClosePoint) {
            int preStroke = stroke - 1;
            int afterStroke = stroke + 1;
            int closest = stroke;

            float preX = 0;
            float afterX = 0;

            //取临近两端距离最小的
            if (preStroke >= 0 && ((preX = Math.abs(tickList.get(preStroke).getCx() - x)) < distance)) {
                distance = preX;
                closest = preStroke;
            }
            if (afterStroke <= tickList.size() - 1 && ((afterX = Math.abs(tickList.get(afterStroke).getCx() - x)) <= distance)) {
                closest = afterStroke;
            }

            if (closest != stroke) {
                // Later steps pass checkRoot false, and a neighbor is only moved to when it is
                // nearer than the current tick, which already lies within the radius, so the walk
                // ends on a tick within the radius.
                return findCloserPoint(tickList, closest, x, false, radius);
            } else {
                return stroke;
            }
        } else if (checkRoot) { //搜索根
            return -1;
        } else {
            return stroke;
        }
    }

    /**
     * 二分法查找
     *
     * @param tickList list
     * @param start    开始
     * @param end      结束
     * @param x        点击x点
     * @param radius   半径，以内查找最小请参考 findCloserPoint
     */
    private int halfSearch(List<TickSeekBar.TickData> tickList,
                           int start, int end, float x, float radius) {
        if (tickList == null || tickList.size() == 0) {
            return -1;
        }
        int length = tickList.size();
        // Rejects an empty range, where start is greater than end, before the loop reads any
        // element.
        if (length < start || length < end || start > end) {
            return -1;
        }

        while (start <= end) {
            // Written as half the span added to start, so the sum cannot overflow int.
            int mid = ((end - start) >> 1) + start;
            float midX = tickList.get(mid).getCx();
            int findSmall = findCloserPoint(tickList, mid, x, true, radius);

            if (findSmall != -1) {
                return findSmall;
            }

            float offset = x - midX;
            // Narrowing by the sign of x - midX relies on cx ascending through the list.
            if (offset > 0) { // x大，那边搜
                start = mid + 1;
                continue;
            }
            end = mid - 1;// x小，那边搜
        }
        return -1;
    }

    public void setTicks(List<TickSeekBar.TickData> tickDataList) {
        mTickDataList = tickDataList;
        // The caller's list is sorted in place and kept by reference, so later changes to it
        // change the ticks here.
        Collections.sort(mTickDataList, new Comparator<TickSeekBar.TickData>() {
            @Override
            public int compare(TickSeekBar.TickData o1, TickSeekBar.TickData o2) {
                return (int) (o1.getProgress() - o2.getProgress());
            }
        });
        // cx is set in onMeasure, so a measure pass is requested to place the new ticks.
        requestLayout();
        invalidate();
    }

    private TickSeekBar.OnTickClickListener onTickClickListener;

    public void setOnTickClickListener(TickSeekBar.OnTickClickListener tickClickListener) {
        this.onTickClickListener = tickClickListener;
    }

    public void setVideoProgress(long progress) {

    }
}
