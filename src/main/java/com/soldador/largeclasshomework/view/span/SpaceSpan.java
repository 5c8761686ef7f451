/*
 * Replacement span that reserves a fixed pixel width and fills that slot with a solid colour over
 * the full line height, from top to bottom. The colour is transparent unless one is given.
 */
package com.soldador.largeclasshomework.view.span;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * 自定义 一个空白矩形 用于替换字符间隙
 */
public class SpaceSpan extends ReplacementSpan {

    private final Paint paint;
    private final int width;

    public SpaceSpan(int width, int color) {
        this.paint = new Paint();
        this.width = width;

        this.paint.setColor(color);
        this.paint.setStyle(Paint.Style.FILL);
    }

    public SpaceSpan(int width) {
        this(width, Color.TRANSPARENT);
    }

    /**
     * 返回 span 的宽度
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The covered characters are ignored, so the gap is the same width whatever text it
        // replaces.
        return width;
    }

    /**
     * 绘制填充矩形
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Uses its own fill paint, not the text paint passed in, so the text colour never affects
        // the rectangle.
        canvas.drawRect(x, top, x + width, bottom, this.paint);
    }
}
