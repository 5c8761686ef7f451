/*
 * Describes a fixed-size custom view that reports 50 by 50 pixels from onMeasure, whatever the
 * parent offers. Every constructor sets up the same three paints: a red fill, and grey and white
 * anti-aliased strokes 7 pixels wide. A drawing routine uses these paints for a red circle and a
 * fan of five nested arcs, then repaints some of the arcs in white according to rssilevel.
 */
package com.velnevio.baselibrary.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class WiFiView extends View {

    private int mWidth = 50;
    private int mHeight = 50;
    private int centerX;
    private int centerY;
    /**
     * Number of arcs drawBeacon repaints in white: 0 repaints none and 5 repaints all five.
     */
    private int rssilevel;
    private Paint paintBeacon = new Paint();
    private Paint paintSignal = new Paint();
    private Paint paintRssi = new Paint();

    /**
     * All three constructors repeat the same paint setup before initView, so any change to colour
     * or stroke must be made in each of them.
     */
    public WiFiView(Context context) {
        super(context);
        paintBeacon.setColor(Color.RED);

        paintSignal.setColor(Color.GRAY);
        paintSignal.setAntiAlias(true);
        paintSignal.setStrokeWidth(7);
        paintSignal.setStyle(Paint.Style.STROKE);

        paintRssi.setColor(Color.WHITE);
        paintRssi.setAntiAlias(true);
        paintRssi.setStrokeWidth(7);
        paintRssi.setStyle(Paint.Style.STROKE);
        initView();
    }


    public WiFiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintBeacon.setColor(Color.RED);

        paintSignal.setColor(Color.GRAY);
        paintSignal.setAntiAlias(true);
        paintSignal.setStrokeWidth(7);
        paintSignal.setStyle(Paint.Style.STROKE);

        paintRssi.setColor(Color.WHITE);
        paintRssi.setAntiAlias(true);
        paintRssi.setStrokeWidth(7);
        paintRssi.setStyle(Paint.Style.STROKE);


        initView();
    }

    public WiFiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paintBeacon.setColor(Color.RED);

        paintSignal.setColor(Color.GRAY);
        paintSignal.setAntiAlias(true);
        paintSignal.setStrokeWidth(7);
        paintSignal.setStyle(Paint.Style.STROKE);

        paintRssi.setColor(Color.WHITE);
        paintRssi.setAntiAlias(true);
        paintRssi.setStrokeWidth(7);
        paintRssi.setStyle(Paint.Style.STROKE);


        initView();
    }

    /**
     * The circle has radius 50 around the centre, and the arcs are drawn over it, with the grey
     * background pass coming before the white highlight pass.
     */
    private void drawBeacon(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, 50, paintBeacon);

        // all five signal arcs as background
        for (int i = 4; i >= 0; i--) {
            // Each step of i shrinks the box by 20 on each side and lowers its top by 15, while
            // the bottom stays fixed. For example, i = 0 gives a box 180 wide by 120 tall, and i =
            // 4 gives one 20 wide by 60 tall.
            RectF rectF = new RectF(centerX - 90 + i * 20, centerY - 20 + i * 15, centerX + 90 - i * 20, centerY + 100);
            // Android angles run clockwise from three o'clock, so a 60-degree sweep starting at
            // 240 covers 240 to 300 degrees, the top segment centred straight up.
            canvas.drawArc(rectF, 240, 60, false, paintSignal);


        }


        // highlight as many arcs as the signal level
        for (int i = 4; i >= (5 - rssilevel); i--) {
            // The loop stops at 5 - rssilevel, counting down from the innermost arc. Level 2 runs
            // i = 4 and 3, the two smallest arcs, while level 0 runs no pass.
            RectF rectF = new RectF(centerX - 90 + i * 20, centerY - 20 + i * 15, centerX + 90 - i * 20, centerY + 100);
            canvas.drawArc(rectF, 240, 60, false, paintRssi);


        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so layout parameters such as match_parent have no effect
        // on the size.
        setMeasuredDimension(mWidth, mHeight);


    }

    private BroadcastReceiver mPowerConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private void setPower(float power) {
        invalidate();
    }

    private void initView() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
