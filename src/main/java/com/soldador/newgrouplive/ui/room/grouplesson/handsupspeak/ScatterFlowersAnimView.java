/*
 * Plays a confetti burst over the whole display. Construction sizes the view to the screen and
 * starts a chain of self-reposting main-loop posts. Each post adds one small coloured flake and
 * animates it from just above the top edge to the bottom at a random x, until totalNum flakes have
 * launched. Each flake removes itself when its one-second animation ends, and reStartAnim replays
 * the burst by resetting currentNum, the only state it shares with the runnable.
 */
package com.soldador.newgrouplive.ui.room.grouplesson.handsupspeak;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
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
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.soldador.axxolcomm.utils.ReportLog;
import com.soldador.newgrouplive.utils.FlowerPointFEvaluator;

import java.util.Random;

/**
 * 撒花动画封装
 */
public class ScatterFlowersAnimView extends FrameLayout{

    private Context mContext = null;
    /**
     * Display size in pixels, read once by initMeasure; it bounds each flake's random x, gives the
     * fall's end y, and is what onMeasure reports.
     */
    private int mMaxWidth = 0;
    private int mMaxHeight = 0;
    private Interpolator mLinearInterpolator = new LinearInterpolator();  //匀速线性插补器
    private Interpolator mAccelerateInterpolator = new AccelerateInterpolator();  //加速插补器
    private Interpolator mDecelerateInterpolator = new DecelerateInterpolator();  //减速插补器
    private Interpolator mAccelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator(); // 先加速后减速插补器
    /**
     * initView fills this with a single entry, so the random pick in bezierAnim always yields the
     * accelerate-decelerate curve.
     */
    private Interpolator[] mInterpolatorArray = null;
    private Handler mHandler = new Handler();
    /**
     * totalNum caps flakes per run; currentNum counts those launched so far.
     */
    private int totalNum = 150;
    private int currentNum = 0;

    public ScatterFlowersAnimView(Context context) {
        this(context, null);
        mContext = context;
    }

    public ScatterFlowersAnimView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
        mContext = context;
    }

    /**
     * Every constructor ends here; mContext must be set before initMeasure reads the window
     * service from it, and flake posting begins during construction.
     */
    public ScatterFlowersAnimView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        mContext = context;
        ReportLog.INSTANCE.log("英语对话语音题", "ScatterFlowersAnimView");
        initMeasure();
        initView();
        startAnim();
    }

    private void initMeasure() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        mMaxWidth = displayMetrics.widthPixels;
        mMaxHeight = displayMetrics.heightPixels;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mInterpolatorArray = new Interpolator[] {
                mAccelerateDecelerateInterpolator
        };
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        // Ignores the parent's specs and always claims the full display size, so flakes can fall
        // across the whole screen even inside a smaller container.
        setMeasuredDimension(mMaxWidth,mMaxHeight);
    }

    /**
     * 开始动画
     */
    public void startAnim() {
        mHandler.post(starStartRunnable);
    }

    /**
     * 重新开始动画
     */
    public void reStartAnim() {
        // Removing any pending post before re-posting keeps a single chain alive; otherwise a
        // burst still in progress would gain a second chain and launch flakes twice as fast.
        // Flakes already falling finish and remove themselves.
        currentNum = 0;
        mHandler.removeCallbacks(starStartRunnable);
        mHandler.post(starStartRunnable);
    }

    private Runnable starStartRunnable = new Runnable() {
        @Override
        public void run() {
            // With totalNum 150, runs 1 to 150 each launch one flake and the 151st returns without
            // re-posting, ending the chain.
            if (currentNum >= totalNum) {
                return;
            }
            currentNum++;
            // Re-posting first queues the next launch behind other pending messages, so flakes
            // come out one per pass of the message queue rather than all at once.
            mHandler.post(starStartRunnable);
            //创建一个彩色小块view并执行下落动画
            AnomalyView view = new AnomalyView(mContext);
            ScatterFlowersAnimView.this.addView(view);
            bezierAnim(view);
        }
    };

    private void bezierAnim(final View view) {
        // nextInt needs a positive bound, so mMaxWidth must be above zero. On a 1080x1920 display
        // a flake drawn at x 400 goes from (400,-50), just above the top, to (400,1920).
        PointF pointF = new PointF(new Random().nextInt(mMaxWidth), -50);

        //终点
        PointF endPF = new PointF(pointF.x, mMaxHeight);

        //下落动画计算
        ValueAnimator bezier = ValueAnimator.ofObject(new FlowerPointFEvaluator(), pointF, endPF);
        bezier.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pf = (PointF) animation.getAnimatedValue();
                view.setX(pf.x);
                view.setY(pf.y);
            }
        });

        //随机取一个插补器
        bezier.setInterpolator(mInterpolatorArray[new Random().nextInt(mInterpolatorArray.length)]);
        bezier.setTarget(view);
        bezier.setDuration(1000);
        bezier.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removing the flake on end keeps the child count to the flakes currently in
                // flight instead of all 150.
                ScatterFlowersAnimView.this.removeView(view);
            }
        });
        bezier.start();
    }


    private PointF getScreenRandomPointF(int multiple) {
        PointF point = new PointF();
        point.x = new Random().nextInt(mMaxWidth * 2) - mMaxWidth/2;
        point.y = new Random().nextInt(mMaxHeight/2 * multiple);
        return point;
    }


    /**
     * 三阶贝塞尔曲线估值器
     */
    private class BezierEvaluator implements TypeEvaluator<PointF> {

        private PointF mControlPointFOne = null;
        private PointF mControlPointFTwo = null;

        public BezierEvaluator(PointF controlPointF1,PointF controlPointF2) {
            this.mControlPointFOne = controlPointF1;
            this.mControlPointFTwo = controlPointF2;
        }

        @Override
        public PointF evaluate(float t, PointF startValue, PointF endValue) {
            PointF p = new PointF();
            p.x = startValue.x * (1 - t) * (1 - t) * (1 - t)
                    + 3 * mControlPointFOne.x * t * (1 - t) * (1 - t)
                    + 3 * mControlPointFTwo.x * (1 - t) * t * t
                    + endValue.x * t * t * t;
            p.y = startValue.y * (1 - t) * (1 - t) * (1 - t)
                    + 3 * mControlPointFOne.y * t * (1 - t) * (1 - t)
                    + 3 * mControlPointFTwo.y * (1 - t) * t * t
                    + endValue.y * t * t * t;
            return p;
        }
    }

    /**
     * One flake: a fixed 30x30 view that paints one randomly coloured shape chosen in init.
     */
    private class AnomalyView extends View {

        private Context mContext = null;
        private int mMaxWidth = 30;
        private int mMaxHeight = 30;
        private int mPadding = 10;
        private Paint mPaint = null;
        private PointF[] mRandomPoint = null;
        private String[] mLumpColorArray = null;
        private String[] viewStyle = null;
        private String mStyle = null;

        public AnomalyView(Context context) {
            this(context, null);
            mContext = context;
        }

        public AnomalyView(Context context, AttributeSet attrs){
            this(context, attrs, 0);
            mContext = context;
        }

        public AnomalyView(Context context, AttributeSet attrs, int defStyleAttr){
            super(context, attrs, defStyleAttr);
            mContext = context;
            init();
        }

        @Override
        protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec){
            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
            setMeasuredDimension(mMaxWidth,mMaxHeight);
        }


        /**
         * View初始化
         */
        private void init() {
            mLumpColorArray = new String[]{
                    "#50E3C2","#FFE000","#FFAA00","#F8E71C","#FF4E61","#FF5967","#2DC471","#5C73BC"
            };

            viewStyle = new String[]{
                    "smallCircle",
                    "bigCircle",
                    "barType",
            };
            // These keys must match onDraw's case labels exactly, or the flake draws nothing.
            mStyle = viewStyle[new Random().nextInt(viewStyle.length)];

            mPaint = new Paint();
            mPaint.setDither(true);
            mPaint.setAntiAlias(true);
            // Colour and shape are both picked once per flake.
            mPaint.setColor(Color.parseColor(mLumpColorArray[new Random().nextInt(mLumpColorArray.length)]));
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            Path path = new Path();
            // Inside the 30x30 box the small circle (centre 10,10, radius 8) spans 2 to 18, the
            // big circle (centre 15,15, radius 15) fills the box, and the bar runs from (10,20) to
            // (20,10).
            switch (mStyle){
                case "smallCircle":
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
                    // This width stays on mPaint, which only this flake uses; its shape never
                    // changes, so no circle is drawn with it.
                    mPaint.setStrokeWidth(12);
                    mPaint.setStrokeCap(Paint.Cap.ROUND);
                    // A 12 pixel width with round caps extends about 6 pixels past each end, still
                    // within the box.
                    canvas.drawLine(10, 20, 20, 10, mPaint);
                    break;
            }
        }
    }
}
