/*
 * Shows a sound level as a horizontal bar. A light grey line fills the full width, and a green
 * line over it is centred and widens toward both ends as the level rises. setVoice clamps the
 * level to 0..mMaxVoice and triggers a redraw. The stroke width is the view height, set in
 * initSize, so the bar fills the view vertically.
 */
package com.soldador.englishhomework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.solvadex.base.view.BaseDrawView;

public class VoiceSizeView extends BaseDrawView {
    /**
     * 音量大小
     */
    private int mVoice;
    /**
     * 最大音量
     */
    private int mMaxVoice = 100;
    /**
     * 控件长度
     */
    private int width;
    /**
     * 画笔
     */
    private Paint mPaint;
    /**
     * 线宽
     */
    private int lineWidth;

    public VoiceSizeView(Context context) {
        super(context);
    }

    public VoiceSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceSizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        //加入圆角
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void drawView(Canvas canvas) {

        //绘制底级
        mPaint.setColor(Color.parseColor("#F7F7F7"));
        canvas.drawLine(0, lineWidth / 2, width, lineWidth / 2, mPaint);
        //最大 - 声音大小，会导致音量大小越小，显示越长，需要在动态显示到从中间向两端扩散
        mPaint.setColor(Color.parseColor("#92C94A"));
        // The green line spans width * voice / max, centred. Example: width 200, voice 50 of 100
        // gives x from 50 to 150.
        canvas.drawLine(width * (1- mVoice / (float) mMaxVoice) / 2, lineWidth / 2f, width * (1+ mVoice / (float) mMaxVoice) / 2, lineWidth / 2f, mPaint);
    }

    @Override
    protected void initSize(int w, int h, int oldw, int oldh) {
        width = w;
        // The whole height is used as the stroke width, and each line is drawn on the vertical
        // centre at lineWidth / 2.
        lineWidth = h;
        mPaint.setStrokeWidth(lineWidth);
    }

    /**
     * 设置音量大小
     *
     * @param value 音量，限制在 0 到最大音量之间
     */
    public void setVoice(int value) {
        mVoice = value;
        // Out-of-range input is clamped rather than rejected: 150 is stored as 100, and -5 as 0.
        if (mVoice > mMaxVoice) mVoice = mMaxVoice;
        if (mVoice < 0) mVoice = 0;
        invalidate();
    }

}
