/*
 * Draws a pill-shaped progress bar: a translucent rounded background across the full width, a
 * gradient-filled rounded bar whose length tracks currentProgress out of maxProgress, and a fixed
 * centred label. An ObjectAnimator drives the bar by calling setCurrentProgress, and each value is
 * passed to an optional listener that HybridLoadingView uses to detect completion. onMeasure
 * records the size, and onSizeChanged turns it into the background rectangle and the gradient, so
 * drawing depends on both having run.
 */
package com.soldador.hybridcontainer.view.load;

import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.solvadex.utils.TypeValue;

public class HybridLoadingProgressView extends View {
    // 动画进度
    private int maxProgress = 100;
    /**
     * The value shown before animating and after onDestroy. The animator itself starts at 20, so
     * the bar moves from 10 to 20 when it starts.
     */
    private final int DEFAULT_PROGRESS = 10;
    private int currentProgress = DEFAULT_PROGRESS;
    private final int[] COLORS = new int[]{
            Color.parseColor("#3262FD"),
            Color.parseColor("#3262FD"),
            Color.parseColor("#45DEFF"),
            Color.parseColor("#86E9FF")};
    /**
     * Stops paired with COLORS by index. The first two colours are equal, so the first quarter of
     * the width is flat before the blend begins.
     */
    private final float[] POSITIONS = new float[]{0, 0.25f, 0.6f, 1F};
    private Paint mPaint;
    private Paint textPaint;
    private int mWidth;
    private int mHeight;
    private LinearGradient linearGradient;
    /**
     * The property name resolves to setCurrentProgress. Values run linearly from 20 to 100 over
     * the duration given to startAnimation, and the final frame of 100 is what makes isDone true.
     */
    private ObjectAnimator animator = ObjectAnimator.ofObject(this, "CurrentProgress", new IntEvaluator(), 20, 100);
    private RectF bgRectF;
    private OnLoadingProgressListener onLoadingProgressListener;

    public HybridLoadingProgressView(Context context) {
        super(context);
        initView();
    }

    public HybridLoadingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HybridLoadingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        animator.setInterpolator(new LinearInterpolator());
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setTextSize(TypeValue.sp2px(20));
        textPaint.setColor(Color.WHITE);
    }

    public void startAnimation(long duration) {
        // While the animator is running, a second call neither restarts it nor changes its
        // duration.
        if (animator.isRunning()) return;
        animator.setDuration(duration);
        animator.start();
    }

    public void pauseAnimation() {
        if (animator.isRunning()) {
            animator.pause();
        }
    }

    public void resumeAnimation() {
        if (animator.isPaused()) {
            animator.resume();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(Color.parseColor("#3262FD"));
        // 20% opacity: 255 * 0.2 truncates to 51.
        mPaint.setAlpha((int) (255 * .2));
        if (bgRectF != null) {
            canvas.drawRoundRect(bgRectF, mHeight / 2F, mHeight / 2F, mPaint);
        }
        //起始为X轴开始的位置
        mPaint.setAlpha(255);
        float startX = 0;
        // Bar length is the progress fraction of the width, e.g. progress 50 of 100 on a 600 px
        // view ends at 300 px. A corner radius of half the height rounds both ends.
        float endX = ((float) currentProgress / (maxProgress * 1.0F)) * mWidth;
        RectF rectF = new RectF(startX, 0, endX, mHeight);
        mPaint.setShader(linearGradient);
        canvas.drawRoundRect(rectF, mHeight / 2F, mHeight / 2F, mPaint);
        String text = "准备中";
        Rect rect = getTextRect(textPaint, text);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Offset from the vertical centre to the baseline: half the font height minus its descent,
        // which centres the text box on bgRectF.
        float mt = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float baseline = bgRectF.centerY() + mt;
        // rect.right / 2 is integer division, so the label can sit up to half a pixel off centre.
        canvas.drawText(text, bgRectF.centerX() - (rect.right / 2), baseline, textPaint);

    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
        if (onLoadingProgressListener != null) {
            onLoadingProgressListener.onProgress(currentProgress);
        }
        invalidate();
    }

    public void setOnLoadingProgressListener(OnLoadingProgressListener onLoadingProgressListener) {
        this.onLoadingProgressListener = onLoadingProgressListener;
    }


    public boolean isDone() {
        // True only when progress equals exactly 100, which the animator reaches on its last
        // frame.
        return currentProgress == maxProgress;
    }

    public interface OnLoadingProgressListener {
        void onProgress(int progress);
    }

    private Rect getTextRect(Paint paint, String text) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses the size stored in onMeasure rather than w and h, so it relies on measurement
        // having run first.
        bgRectF = new RectF(0, 0, mWidth, mHeight);
        linearGradient = new LinearGradient(0, 0,
                mWidth, 0,
                COLORS, POSITIONS, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void onDestroy() {
        animator.cancel();
        onLoadingProgressListener = null;
        // The listener is cleared first, so resetting to 10 reports no progress.
        setCurrentProgress(DEFAULT_PROGRESS);
    }

}
