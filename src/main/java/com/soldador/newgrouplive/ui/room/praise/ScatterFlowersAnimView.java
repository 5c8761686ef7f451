/*
 * Rains small colored shapes down a full-screen overlay. Each startAnim call posts a runnable that
 * reposts itself, adding one AnomalyView child per pass and animating it from above the top edge
 * to the bottom over 600 ms before removing it. A counter shared across runs caps a burst at
 * totalNum children and resets when the cap is reached. Each child picks a random color and one of
 * three shapes when it is built, and draws it in a 30x30 pixel box.
 */
package com.soldador.newgrouplive.ui.room.praise;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.soldador.newgrouplive.utils.FlowerPointFEvaluator;

import java.util.Random;

public class ScatterFlowersAnimView extends FrameLayout {
    private Context mContext;
    /**
     * Display size in pixels, read at construction; used both as this view's measured size and as
     * the bounds for start and end points.
     */
    private int mMaxWidth = 0;
    private int mMaxHeight = 0;

    private Interpolator mAccelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    private Interpolator[] mInterpolatorArray = null;
    private Handler mHandler = new Handler();
    /**
     * currentNum counts children started in the current burst and returns to 0 once it reaches
     * totalNum, so the next startAnim begins a fresh burst of 100.
     */
    private int totalNum = 100;
    private int currentNum = 0;

    public ScatterFlowersAnimView(Context context) {
        this(context, null);
        mContext = context;
    }

    public ScatterFlowersAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public ScatterFlowersAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // initMeasure must run before any child animates, because bezierAnim passes mMaxWidth to
        // Random.nextInt, which needs a positive bound.
        initMeasure();
        initView();
    }

    private void initMeasure() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        mMaxWidth = displayMetrics.widthPixels;
        mMaxHeight = displayMetrics.heightPixels;
    }

    private void initView(){
        // With a single entry, the random pick in bezierAnim always yields accelerate-decelerate;
        // adding interpolators here varies the motion per flower.
        mInterpolatorArray = new Interpolator[]{
                mAccelerateDecelerateInterpolator,
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's specs and always takes the full display size.
        setMeasuredDimension(mMaxWidth, mMaxHeight);
    }

    public void startAnim(){
        // Dropping a pending run first keeps a mid-burst call from queuing a second chain, which
        // would double the rate; currentNum is kept, so the burst continues instead of restarting.
        mHandler.removeCallbacks(starStartRunnable);
        mHandler.post(starStartRunnable);
    }

    private Runnable starStartRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("tag","currentNum = "+currentNum );
            // Example: after 100 runs currentNum is 100, so the 101st run resets it to 0 and does
            // not repost, ending the chain.
            if(currentNum >= totalNum) {
                currentNum = 0;
                return;
            }
            currentNum ++;
            // Posting the next run before building this child queues it behind the current
            // message, giving one new flower per handler pass until the cap.
            mHandler.post(starStartRunnable);
            AnomalyView anomalyView = new AnomalyView(mContext);
            addView(anomalyView);
            bezierAnim(anomalyView);
        }
    };

    /**
     * Moves the view from a random x position just above the top edge straight down to the bottom edge,
     * then removes it.
     */
    private void bezierAnim(final View targetView) {
        Random random = new Random();
        // y of -50 starts the shape above the visible area; x falls in [0, mMaxWidth), and the end
        // point keeps that x with y at the bottom edge.
        PointF pointF0 = new PointF(random.nextInt(mMaxWidth), -50);
        PointF pointF1 = new PointF(pointF0.x, mMaxHeight);
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new FlowerPointFEvaluator(), pointF0, pointF1);
        valueAnimator.addUpdateListener(animation -> {
            PointF currentPointF = (PointF) animation.getAnimatedValue();
            targetView.setX(currentPointF.x);
            targetView.setY(currentPointF.y);
        });
        valueAnimator.setInterpolator(mInterpolatorArray[random.nextInt(mInterpolatorArray.length)]);
        valueAnimator.setTarget(targetView);
        valueAnimator.setDuration(600L);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removing each child when its animation ends keeps the child count near the
                // number of flowers in flight.
                removeView(targetView);
            }
        });
        valueAnimator.start();
    }

    private class AnomalyView extends View {
        private Context mContext;
        /**
         * These shadow the outer fields and fix each flower to a 30x30 pixel box.
         */
        private int mMaxWidth = 30;
        private int mMaxHeight = 30;

        private Paint mPaint = null;
        private String mLumpColorArray[] = null;
        private String viewStyle[] = null;
        private String mStyle = null;

        public AnomalyView(Context context) {
            this(context,null);
            mContext = context;
        }

        public AnomalyView(Context context, AttributeSet attrs) {
            this(context, attrs,0);
            mContext = context;
        }

        public AnomalyView(Context context, AttributeSet attrs, int defStyleAttr){
            super(context,attrs,defStyleAttr);
            mContext = context;
            init();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(mMaxWidth, mMaxHeight);
        }

        private void init(){
            mLumpColorArray = new String[]{
                    "#50E3C2",
                    "#FFE000",
                    "#FFAA00",
                    "#F8E71C",
                    "#FF4E61",
                    "#FF5967",
                    "#2DC471",
                    "#5C73BC"
            };
            viewStyle = new String[]{
                    "smallCircle",
                    "bigCircle",
                    "barType",
            };
            // Shape is chosen once per view; onDraw switches on this exact string.
            mStyle = viewStyle[new Random().nextInt(viewStyle.length)];
            mPaint = new Paint();
            mPaint.setDither(true);
            mPaint.setAntiAlias(true);
            // The color and the shape are chosen once per flower and do not change between draws.
            mPaint.setColor(Color.parseColor(mLumpColorArray[new Random().nextInt(mLumpColorArray.length)]));
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Path path = new Path();
            switch (mStyle){
                case "smallCircle":
                    // Center (10,10) with radius 8 fits inside the 30x30 box; the big circle,
                    // centered at 15 with radius 15, fills it edge to edge.
                    path.addCircle(10,10,8, Path.Direction.CCW);
                    path.close();
                    canvas.drawPath(path, mPaint);
                    break;
                case "bigCircle":
                    path.addCircle(15,15,15, Path.Direction.CCW);
                    path.close();
                    canvas.drawPath(path, mPaint);
                    break;
                case "barType":
                    // Each flower owns its own Paint, so setting stroke width and cap here affects
                    // only bar-type views.
                    mPaint.setStrokeWidth(12);
                    mPaint.setStrokeCap(Paint.Cap.ROUND);
                    // A diagonal from (10,20) to (20,10); the round caps add 6 px past each end,
                    // reaching 4 and 26, still inside the box.
                    canvas.drawLine(10, 20, 20, 10, mPaint);
                    break;
            }
        }
    }
}
