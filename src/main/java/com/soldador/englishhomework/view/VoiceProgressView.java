/*
 * Draws a stadium-shaped outline (two straight edges joined by semicircles) that traces itself
 * clockwise as a timed progress indicator. A linear ValueAnimator moves offset from 0 to mTotal
 * over mTotal seconds, and each frame reports progress and redraws. The path starts at the top
 * middle, goes right, around the right semicircle, left along the bottom, around the left
 * semicircle, then back along the top to the middle. initSize must run before drawing, because
 * anaDataNode fills nodes with each segment's share of mTotal. drawView uses those cumulative
 * shares to pick the current segment.
 */
package com.soldador.englishhomework.view;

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

import com.soldador.englishhomework.inter.OnVoiceProgressListener;
import com.soldador.englishhomework.status.TYPE;
import com.solvadex.base.view.BaseDrawView;
import com.solvadex.utils.TypeValue;

public class VoiceProgressView extends BaseDrawView {
    /**
     * 线宽
     */
    private int lineWidth;
    /**
     * 画笔
     */
    private Paint mPaint;
    /**
     * 偏移量
     */
    private float offset = 0;
    /**
     * 总占位大小
     */
    private int mTotal = 20;
    /**
     * ValueAnimator
     */
    private ValueAnimator mValueAnimator;
    /**
     * 控件宽度
     */
    private int width;
    /**
     * 控件高度
     */
    private int height;
    /**
     * 内部宽度
     */
    private int innerWidth;
    /**
     * 内部高度
     */
    private int innerHeight;
    /**
     * 圆半径
     */
    private float r;
    /**
     * 中心点
     */
    private PointF middlePosition = new PointF();
    /**
     * 节点数据
     */
    private float[] nodes;
    /**
     * 总长度
     */
    private float totalLength;

    public VoiceProgressView(Context context) {
        super(context);
    }

    public VoiceProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        // The same lineWidth is subtracted on each side in initSize, so the whole stroke stays
        // inside the view bounds.
        lineWidth = TypeValue.dp2px(4f);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#92C94A"));
        mPaint.setAlpha(150);
        mPaint.setStrokeWidth(lineWidth);

        // The single start value is only a placeholder; setTotal below replaces both the values
        // and the duration.
        mValueAnimator = ValueAnimator.ofFloat(0);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // offset is in progress units, from 0 to mTotal, not in pixels; drawView turns it
                // into length with offset / mTotal * totalLength.
                offset = (float) animation.getAnimatedValue();
                if (mOnVoiceProgressListener != null)
                    mOnVoiceProgressListener.onProgress(offset);
                VoiceProgressView.this.invalidate();
                // On its final frame the animator reports its exact end value, so this equality
                // fires then. stop() then calls onStop, sets offset back to 0 and redraws the
                // empty outline.
                if (offset == mTotal) {
                    stop();
                }
            }
        });

        // With no TYPE set, the animation runs for 20 units, which is 20 seconds.
        setTotal(20);
    }

    /**
     * 绘制
     */
    @Override
    protected void drawView(Canvas canvas) {
        // Each branch draws the segments already finished through the drawOne..drawFour chain,
        // then the partial current segment. Using the anaDataNode example, offset 5.0 falls
        // between 3.80 and 6.19, so this draws the top-right line and part of the right arc.
        if (0 <= offset && offset < getLastNodeTotal(0)) {//中
            //从中心点向右绘制一条线，均分二
            canvas.drawLine(middlePosition.x, lineWidth / 2, middlePosition.x + offset / mTotal * totalLength, lineWidth / 2, mPaint);
        } else if (getLastNodeTotal(0) <= offset && offset < getLastNodeTotal(1)) {//右上角半圆
            drawOne(canvas);
            // The arc rectangle is a square of side 2r + lineWidth, so the stroke centre runs at
            // radius r + lineWidth/2. Sweeping clockwise from -90 (top) fills 180 degrees in
            // proportion to how far offset is into nodes[1]. Example: width 208, lineWidth 8, r 16
            // gives left 164, right 204.
            RectF rectF = new RectF();
            rectF.left = width - r * 2 - lineWidth * 1.5f;//因为后方有圆弧，所以向右偏移
            rectF.top = lineWidth/2f;//如果以描绘线的中心点为准必需偏移描绘线的一半
            rectF.right = width - lineWidth/2f;
            rectF.bottom = height - lineWidth/2f;
            //根据这个比例，要确定多少度
            canvas.drawArc(rectF, -90, 180f * (offset - getLastNodeTotal(0)) / nodes[1], false, mPaint);
        } else if (getLastNodeTotal(1) <= offset && offset < getLastNodeTotal(2)) {//右下角直线
            // The bottom line starts directly under the right arc's end, at middle.x + topWidth/2,
            // and grows leftward as offset passes getLastNodeTotal(1).
            drawTwo(canvas);
            //需要在当前横向的基础上减
            float startX = middlePosition.x + nodes[0] / mTotal * totalLength;
            float startY = height - lineWidth / 2f;
            //中心点向左减
            canvas.drawLine(startX, startY, startX - (offset - getLastNodeTotal(1)) / mTotal * totalLength, startY, mPaint);
        } else if (getLastNodeTotal(2) <= offset && offset < getLastNodeTotal(3)) {//左下角半圆
            drawThree(canvas);
            // This mirrors the right arc at the left end, starting at 90 (bottom) and sweeping
            // clockwise up to the top.
            RectF rectF = new RectF();
            rectF.left = lineWidth / 2 ;//因为后方有圆弧，所以向右偏移
            rectF.top = lineWidth/2 ;//如果以描绘线的中心点为准必需偏移描绘线的一半
            rectF.right = r * 2 + lineWidth * 1.5f;
            rectF.bottom = height - lineWidth/2 ;
            canvas.drawArc(rectF, 90, 180f * (offset - getLastNodeTotal(2)) / nodes[3], false, mPaint);
        } else if (getLastNodeTotal(3) <= offset && offset < getLastNodeTotal(4)) {//左上占
            drawFour(canvas);
            // r + lineWidth is the x where the left arc meets the top edge; the last segment grows
            // right from there back toward the middle.
            float startX = (r + lineWidth);
            float startY = lineWidth / 2f;
            //从左侧向右加
            canvas.drawLine(startX, startY, startX + (offset - getLastNodeTotal(3)) / mTotal * totalLength, startY, mPaint);
        }

    }

    /**
     * 设置数据大小
     *
     * @param total 进度数据大小
     */
    private void setTotal(int total) {
        // Negative totals become 0. The duration is one second per unit, so the animator's value
        // advances one unit per second.
        mTotal = total > 0 ? total : 0;
        //开始和结束
        mValueAnimator.setFloatValues(0, mTotal);
        //时间
        mValueAnimator.setDuration(mTotal * 1000);
    }

    /**
     * 外部传入
     */
    public void setType(TYPE type) {
        // The type's time becomes the total number of units, and therefore the number of seconds
        // the animation runs.
        setTotal(type.getTime());
    }

    /**
     * 绘制右上半
     */
    private void drawOne(Canvas canvas) {
        canvas.drawLine(middlePosition.x, lineWidth / 2, middlePosition.x + nodes[0] / mTotal * totalLength, lineWidth / 2, mPaint);
    }

    /**
     * 绘制右截面
     */
    private void drawTwo(Canvas canvas) {
        // Each drawN first calls the previous one, so drawFour draws the whole finished path up to
        // the start of the last segment.
        drawOne(canvas);
        RectF rectF = new RectF();
        rectF.left = width - r * 2 - lineWidth * 1.5f;//因为后方有圆弧，所以向右偏移
        rectF.top = 0 + lineWidth / 2;//如果以描绘线的中心点为准必需偏移描绘线的一半
        rectF.right = width - lineWidth/2;
        rectF.bottom = height - lineWidth/2;
        canvas.drawArc(rectF, -90, 180, false, mPaint);
    }

    /**
     * 绘制底边
     */
    private void drawThree(Canvas canvas) {
        drawTwo(canvas);
        //需要在当前横向的基础上减
        float startX = middlePosition.x + nodes[0] / mTotal * totalLength;
        float startY = height - lineWidth / 2f;
        //中心点向左减
        canvas.drawLine(startX, startY, r + lineWidth, startY, mPaint);
    }

    /**
     * 绘制左截面
     */
    private void drawFour(Canvas canvas) {
        drawThree(canvas);
        RectF rectF = new RectF();
        rectF.left = lineWidth / 2 ;//因为后方有圆弧，所以向右偏移
        rectF.top = 0 + lineWidth/2 ;//如果以描绘线的中心点为准必需偏移描绘线的一半
        rectF.right = r * 2 + lineWidth * 1.5f;
        rectF.bottom = height - lineWidth/2 ;
        canvas.drawArc(rectF, 90, 180, false, mPaint);
    }

    /***
     * 获取当前点所在的位置长度
     *
     * @param index 当前点
     * @return 前 index + 1 个节点之和
     */
    private float getLastNodeTotal(int index) {
        // The result is where segment index ends and segment index + 1 begins. With nodes about
        // {3.80, 2.39, 7.61, 2.39, 3.80}, index 0 gives 3.80, index 1 gives 6.19 and index 3 gives
        // 16.19.
        float lastNodes = 0;
        for (int i = 0; i <= index; i++) {
            lastNodes += nodes[i];
        }
        return lastNodes;
    }

    /***
     * 解析节点数据
     */
    private void anaDataNode() {
        // Segment lengths are scaled to progress units, so together they add up to mTotal.
        // Example: w 208, h 48, lineWidth 8 gives inner 192x32, r 16, topWidth 160 and totalLength
        // 320 + 32π ≈ 420.5. With mTotal 20 that makes nodes ≈ {3.80, 2.39, 7.61, 2.39, 3.80}.
        nodes = new float[5];
        r = innerHeight / 2f;
        //top 宽度是 innerWidth-2r
        float topWidth = innerWidth - r * 2;
        //圆直径
        float rightRect = 2 * r;
        //底部宽度是 innerWidth-2r
        float bottomWidth = topWidth;
        //得到总长度：上下两条直线加两个半圆
        totalLength = (float) (topWidth * 2 + rightRect * Math.PI);
        //上边右半段直线
        nodes[0] = (topWidth / 2) * mTotal / totalLength;
        //右侧半圆，顺时针180度
        nodes[1] = (float) ((Math.PI * r) * mTotal / totalLength);
        //底边直线
        nodes[2] = (bottomWidth) * mTotal / totalLength;
        //左侧半圆，顺时针180度
        nodes[3] = nodes[1];
        //上边左半段直线
        nodes[4] = nodes[0];
    }

    @Override
    protected void initSize(int w, int h, int oldw, int oldh) {
        this.width = w;
        this.height = h;
        // Inner sizes exclude lineWidth on both sides. r comes from innerHeight, so the
        // semicircles fill the height minus the stroke.
        innerWidth = w - lineWidth * 2;
        innerHeight = h - lineWidth * 2;
        middlePosition.set(this.width / 2, this.height / 2);
        anaDataNode();
    }

    /**
     * 开始
     */
    public void start() {
        // Cancelling before restarting makes every start begin again at 0; onStop is not called
        // for the run it replaces.
        if (mValueAnimator.isRunning())
            mValueAnimator.cancel();
        mValueAnimator.start();
    }

    /**
     * 立刻停止
     */
    public void stop() {
        // onStop is reported only when a running animation is cut short; offset is cleared either
        // way.
        if (mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
            if (mOnVoiceProgressListener != null)
                mOnVoiceProgressListener.onStop();
        }
        offset = 0;
        invalidate();
    }

    /**
     * 重置页面
     */
    public void reset() {
        // Same as stop() but silent: the listener is not told, which suits a programmatic reset.
        if (mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
        offset = 0;
        invalidate();
    }

    /**
     * 暂停
     */
    public void pause() {
        if (!mValueAnimator.isRunning()) return;
        // Pausing needs API 19; on older versions the call does nothing and the animation keeps
        // running.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            mValueAnimator.pause();
    }

    /**
     * 唤醒
     */
    public void resume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Only an animator that pause() actually paused is resumed.
            if (!mValueAnimator.isPaused()) return;
            mValueAnimator.resume();
        }
    }

    private OnVoiceProgressListener mOnVoiceProgressListener;

    public void setOnVoiceProgressListener(OnVoiceProgressListener listener) {
        mOnVoiceProgressListener = listener;
    }
}
