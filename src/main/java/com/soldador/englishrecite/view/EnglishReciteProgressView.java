/*
 * Traces a stadium-shaped outline clockwise from the top centre while a linear ValueAnimator runs
 * from 0 to mTotal over mTotal seconds. initSize measures the view, and anaDataNode splits mTotal
 * into five segment times in proportion to each part's length: the right half of the top edge, the
 * right semicircle, the bottom edge, the left semicircle and the left half of the top edge.
 * drawView finds the segment that offset falls in, draws the finished segments in full through the
 * chained drawOne to drawFour, and draws the current one in part. Each frame passes offset to the
 * listener and repaints.
 */
package com.soldador.englishrecite.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.soldador.englishrecite.inter.OnVoiceProgressListener;
import com.soldador.englishrecite.status.TYPE;
import com.solvadex.base.view.BaseDrawView;
import com.solvadex.utils.TypeValue;

public class EnglishReciteProgressView extends BaseDrawView {

    public EnglishReciteProgressView(Context context) {
        super(context);
    }

    public EnglishReciteProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnglishReciteProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Paint mPaint;

    // 总长度
    private int mTotal = 20;
    /**
     * Current animated value, from 0 to mTotal; at 0 the first line has zero length, so nothing
     * shows.
     */
    private float offset = 0;
    // 半圆的半径
    private float r;
    // 圆周长+直线长的两倍
    private float totalLength;
    private int innerWidth, innerHeight, width, height;

    private ValueAnimator mValueAnimator;
    private OnVoiceProgressListener mOnVoiceProgressListener;


    private int lineWidth;
    /**
     * Time share of each of the five segments, in the same units as mTotal; together they add up
     * to mTotal.
     */
    private float[] nodes;
    private PointF middlePosition = new PointF();


    @Override
    protected void init(Context context) {
        // 线的宽度
        lineWidth = TypeValue.dp2px(4.0F);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        // 默认线的颜色
        mPaint.setColor(Color.parseColor("#A9DC35"));
        // 默认线的透明度
        mPaint.setAlpha(150);
        mPaint.setStrokeWidth(lineWidth);


        mValueAnimator = ValueAnimator.ofFloat(0);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (float) animation.getAnimatedValue();
                if (mOnVoiceProgressListener != null) {
                    mOnVoiceProgressListener.onProgress(offset);
                }
                invalidate();

                // The final frame carries exactly mTotal, so a run ends through stop(true), which
                // reports a natural stop and clears the drawing.
                if (offset == mTotal){
                    stop(true);
                }
            }
        });
        // Runs last because setTotal writes its range and duration into the animator created
        // above.
        setTotal(20);
    }

    @Override
    protected void drawView(Canvas canvas) {


        // Branches compare offset with running segment sums, and each stroke grows by
        // offset/mTotal of the perimeter. For example, a 200×60 px view with an 8 px line and
        // mTotal 20 gives r = 22 and totalLength ≈ 418, so the first branch lasts about 3.35 s and
        // ends 70 px right of centre.
        if (0 <= offset && offset < getLastNodeTotal(0)) {
            canvas.drawLine(middlePosition.x, lineWidth / 2, middlePosition.x + (offset / mTotal) * totalLength, lineWidth / 2, mPaint);
        } else if (getLastNodeTotal(0) <= offset && offset < getLastNodeTotal(1)) {
            drawOne(canvas);
            RectF rect = new RectF();
            rect.left = width - r * 2 - lineWidth * 1.5f;
            rect.top = lineWidth / 2f;
            rect.right = width - lineWidth / 2f;
            rect.bottom = height - lineWidth / 2f;
            // Sweep starts at the top (-90°) and turns clockwise through up to 180° as this
            // segment's time elapses.
            canvas.drawArc(rect, -90, (offset - getLastNodeTotal(0)) / nodes[1] * 180, false, mPaint);
        } else if (getLastNodeTotal(1) <= offset && offset < getLastNodeTotal(2)) {
            drawTwo(canvas);
            // Starts at the right end of the bottom edge, where the right arc ends, and extends
            // leftward.
            float x = middlePosition.x + (nodes[0] /mTotal) * totalLength ;
            float y = height - lineWidth / 2f;
            canvas.drawLine(x, y, x - (offset - getLastNodeTotal(1)) / mTotal * totalLength, y, mPaint);
        } else if (getLastNodeTotal(2) <= offset && offset < getLastNodeTotal(3)) {
            drawThree(canvas);
            RectF rect = new RectF();
            rect.left = lineWidth / 2;
            rect.top = lineWidth / 2;
            rect.right = r * 2 + lineWidth * 1.5f;
            rect.bottom = height - lineWidth / 2;
            canvas.drawArc(rect, 90, (offset - getLastNodeTotal(2)) / nodes[3] * 180, false, mPaint);
        } else if (getLastNodeTotal(3) <= offset && offset < getLastNodeTotal(4)) {
            drawFour(canvas);
            // x is the top point of the left arc, and the line grows right toward the centre where
            // the trace began.
            float x = r + lineWidth;
            float y = lineWidth / 2f;
            canvas.drawLine(x, y, x + (offset - getLastNodeTotal(3)) / mTotal * totalLength, y, mPaint);
        }
    }


    /**
     * A zero or negative total clamps to 0, and the duration is mTotal seconds, for example 40 s
     * for TYPE.SENT. nodes is not rebuilt here, so segment times keep the total in force at the
     * last initSize.
     */
    private void setTotal(int total) {
        mTotal = total <= 0 ? 0 : total;
        mValueAnimator.setFloatValues(0, mTotal);
        mValueAnimator.setDuration(mTotal * 1000);
    }

    public void setType(TYPE type){
        setTotal(type.getTime());
    }


    /**
     * drawOne to drawFour each draw every finished segment up to their number, calling the
     * previous method first.
     */
    private void drawOne(Canvas canvas) {
        canvas.drawLine(middlePosition.x, lineWidth / 2, middlePosition.x + (nodes[0] /mTotal) * totalLength , lineWidth / 2, mPaint);
    }

    private void drawTwo(Canvas canvas) {
        drawOne(canvas);
        RectF rect = new RectF();
        rect.left = width - r * 2 - lineWidth * 1.5f;
        rect.top = 0 + lineWidth / 2;
        rect.right = width - lineWidth / 2;
        rect.bottom = height - lineWidth / 2;
        canvas.drawArc(rect, -90, 180, false, mPaint);
    }

    private void drawThree(Canvas canvas) {
        drawTwo(canvas);
        float x = middlePosition.x + (nodes[0] /mTotal) * totalLength;
        float y = height - lineWidth / 2f;
        canvas.drawLine(x, y, r + lineWidth , y, mPaint);
    }

    private void drawFour(Canvas canvas) {
        drawThree(canvas);
        RectF rect = new RectF();
        rect.left = lineWidth / 2;
        rect.top = 0 + lineWidth / 2;
        rect.right = r * 2 + lineWidth * 1.5f;
        rect.bottom = height - lineWidth / 2;
        canvas.drawArc(rect, 90, 180, false, mPaint);
    }

    /**
     * Sums segment times 0 through index, which gives the moment segment index ends; index 0 gives
     * about 3.35 in the example above.
     */
    private float getLastNodeTotal(int index) {
        float total = 0;
        for (int i = 0; i <= index; i++) {
            total += nodes[i];
        }
        return total;
    }


    /**
     * r is half the inner height, each straight edge is innerWidth − 2r, and totalLength is two
     * edges plus one full circle. Segments 0 and 4 are half an edge each.
     */
    private void anaDataNode() {
        nodes = new float[5];
        r = innerHeight / 2f;
        float centerBottom = innerWidth - r * 2;
        totalLength = (float) ((innerWidth - r * 2) * 2 + r * 2 * Math.PI);
        nodes[0] = centerBottom / 2 * mTotal / totalLength;
        nodes[1] = (float) (r * Math.PI * mTotal / totalLength);
        nodes[2] = centerBottom * mTotal / totalLength;
        nodes[3] = nodes[1];
        nodes[4] = nodes[0];
    }



    @Override
    protected void initSize(int width, int height, int preW, int preH){
        this.width = width;
        this.height = height;
        innerWidth = width - lineWidth * 2;
        innerHeight = height - lineWidth * 2;
        middlePosition.set(this.width / 2, this.height / 2);

        anaDataNode();
    }

    public void start() {
        // Cancelling first makes a call during a run restart the trace from 0.
        if (mValueAnimator.isRunning())
            mValueAnimator.cancel();
        mValueAnimator.start();
    }

    /**
     * Only a running animation triggers onStop; the outline is cleared either way.
     */
    public void stop(boolean isAuto) {
        if (mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
            if (mOnVoiceProgressListener != null){
                mOnVoiceProgressListener.onStop(isAuto);
            }
        }
        offset = 0;
        invalidate();
    }

    /**
     * Same clearing as stop, but the listener is never told.
     */
    public void reset() {
        if (mValueAnimator.isRunning())
            mValueAnimator.cancel();
        offset = 0;
        invalidate();
    }

    /**
     * 暂停重放（只提供给4.4以上、ValueAnimator#pause && ValueAnimator#resume方法）
     */
    public void pause() {
        //判断当前是否播放
        if (!mValueAnimator.isRunning()) { return; }
        //4.4以上暂停
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Below API 19 pause and resume do nothing, and the animation keeps running.
            mValueAnimator.pause();
        }
    }

    public void resume() {
        //4.4以上继续
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //判断之前有没有被暂停
            if (!mValueAnimator.isPaused()) { return; }
            //继续播放
            mValueAnimator.resume();
        }
    }

    public void setOnVoiceProgressListener(OnVoiceProgressListener onVoiceProgressListener) {
        mOnVoiceProgressListener = onVoiceProgressListener;
    }
}
