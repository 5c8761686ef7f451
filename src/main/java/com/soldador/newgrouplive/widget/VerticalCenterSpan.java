package com.soldador.newgrouplive.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

/**
 * 以给定字号（sp）和颜色绘制、并与所在行垂直居中的文字 span。
 */
public class VerticalCenterSpan extends ReplacementSpan {

    private final float fontSizeSp;
    private final int color;

    public VerticalCenterSpan(float fontSizeSp, int color) {
        this.fontSizeSp = fontSizeSp;
        this.color = color;
    }

    private TextPaint getCustomTextPaint(Paint srcPaint) {
        TextPaint paint = new TextPaint(srcPaint);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSizeSp,
                Resources.getSystem().getDisplayMetrics()));
        paint.setColor(color);
        return paint;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        CharSequence part = text.subSequence(start, end);
        return (int) getCustomTextPaint(paint).measureText(part.toString());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        CharSequence part = text.subSequence(start, end);
        TextPaint p = getCustomTextPaint(paint);
        Paint.FontMetricsInt fm = p.getFontMetricsInt();
        float baseline = y - ((y + fm.descent + y + fm.ascent) / 2f - (bottom + top) / 2f);
        canvas.drawText(part.toString(), x, baseline, p);
    }
}
