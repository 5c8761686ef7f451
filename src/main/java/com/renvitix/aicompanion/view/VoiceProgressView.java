/*
 * Draws a progress ring as a white arc with round caps that sweeps clockwise from the top,
 * measuring progress in degrees from 0 to 360. start runs an ObjectAnimator that drives
 * setCurrentProgress; each step notifies the listener and redraws. release detaches the listener,
 * cancels the animation and resets the ring to empty. isDone reports whether the sweep has reached
 * the full circle.
 */
package com.renvitix.aicompanion.view;

import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.solvadex.utils.TypeValue;

public class VoiceProgressView extends View {

	/**
	 * This value is both the animation's end value and the full-circle sweep in degrees.
	 */
	private final int MAX_PROGRESS = 360; // 最大的进度

	private int mWidth; // 控件的宽
	private int mHeight; // 控件的高

	private Paint mPaint; // 画笔

	private RectF mRectF; // 绘制的边界

	private int currentProgress = 0; // 当前的动画进度

	private int progressWidth = TypeValue.dp2px(4); // 进度条的宽度

    /**
     * The property name "CurrentProgress" resolves by reflection to setCurrentProgress, and
     * IntEvaluator supplies whole-degree values from 0 to 360.
     */
    public ObjectAnimator animator = ObjectAnimator.ofObject(this, "CurrentProgress", new IntEvaluator(), 0, MAX_PROGRESS);

	public VoiceProgressView(Context context) {
		super(context);
		initView();
	}

	public VoiceProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public VoiceProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 *  方法说明: 初始化画笔
	 */
	private void initView() {
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(progressWidth);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		this.mWidth = w;
		this.mHeight = h;
		// The rectangle is inset by half the stroke so the stroke stays inside the view. With a
		// 12-pixel stroke on a 100x100 view, the rectangle is (6,6,94,94), and an odd width
		// truncates the half.
		mRectF = new RectF(progressWidth / 2, progressWidth / 2, mWidth - progressWidth / 2, mHeight - progressWidth / 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// mRectF stays null until the first size change, so nothing draws before layout.
		if (mRectF != null) {
			// A start angle of -90 is the top of the circle, and a positive sweep runs clockwise.
			canvas.drawArc(mRectF, -90, currentProgress, false, mPaint);
		}
	}

	/**
	 * 方法说明: 设置当前进度，并重绘
	 *
	 * @param currentProgress
	 *            当前角度
	 */
	public void setCurrentProgress(int currentProgress) {
		this.currentProgress = currentProgress;
		// The listener receives every animated value, including the final 360.
		if (onProgressListener!=null){
            onProgressListener.onProgress(currentProgress);
        }
		invalidate();
	}

	private OnProgressListener onProgressListener;

    /**
     *  方法说明: 开始运行动画
     */
	public void start(final OnProgressListener onProgressListener,int duration) {
	    // A call made while the animation is pending or runs is ignored, including its listener and duration.
	    if (animator.isStarted()){
	        return;
        }
	    this.onProgressListener=onProgressListener;
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration(duration);
		// The sweep begins 500 ms after start, so the whole run takes duration plus 500 ms.
		animator.setStartDelay(500);
		animator.start();
	}

	/**
	 *  方法说明: 释放资源
	 */
	public void release() {
        // The listener is cleared first so no later value reaches the old caller.
        onProgressListener=null;
		if (animator.isStarted()) {
			animator.cancel();
		}
		// The reset empties the ring on the next redraw and makes isDone return false.
		currentProgress = 0;
		invalidate();
	}

    /**
     *  方法说明: 进度是否已走完
     */
    public boolean isDone() {
	    // This is true only when the value is exactly 360, either at the end of a completed
	    // animation or after a direct setCurrentProgress(360).
	    return currentProgress==MAX_PROGRESS;
    }

	public interface OnProgressListener {
		void onProgress(int value);
	}
}
