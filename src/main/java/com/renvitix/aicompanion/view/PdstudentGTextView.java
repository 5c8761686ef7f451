/*
 * Draws its text twice in each frame. The first pass is a 4-pixel outline in a fixed dark brown;
 * the second fills the glyphs on top with a horizontal linear gradient. By default the gradient
 * blends two orange tones over 200 pixels and repeats. After setGColor, each draw rebuilds the
 * gradient across the measured width from the given colors.
 */
package com.renvitix.aicompanion.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class PdstudentGTextView extends androidx.appcompat.widget.AppCompatTextView {

    private boolean customColor=false;
    private int[] customColorArray=null;
    private Paint mPaint;
    private Rect mTextBound = new Rect();
    /**
     * REPEAT tiling makes wider text cycle the colors; a pixel at x=300 gets the same color as
     * x=100.
     */
    private LinearGradient mLinearGradient = new LinearGradient(0, 0, 200, 0, new int[]{0xffff9a01,
0xffff2f01}, null, Shader.TileMode.REPEAT);

    public PdstudentGTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGColor(int[] color){
        customColor=true;
        customColorArray=color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint = getPaint();
        mPaint.setStyle(Paint.Style.STROKE);
        // The shader is cleared so the outline pass uses the plain text color rather than the
        // gradient left over from the previous frame.
        mPaint.setShader(null);
        setTextColor(Color.parseColor("#573801"));
        mPaint.setStrokeWidth(4);
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        String text = getText().toString();
        int length = text.length();
        mPaint.getTextBounds(text, 0, length, mTextBound);
        if (customColor) {
            // Null positions spread the colors evenly, and the array needs at least two colors or
            // the constructor throws.
            mLinearGradient = new LinearGradient(0, 0, getMeasuredWidth(), 0, customColorArray, null,
                    Shader.TileMode.REPEAT);
        }
        mPaint.setShader(mLinearGradient);
        // The fill covers the inner half of the centered stroke, so only about 2 pixels of outline
        // show outside each glyph.
        super.onDraw(canvas);

    }
}
