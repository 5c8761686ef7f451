/*
 * Replacement span that redraws its text at a fixed sp size and shifts it so the centre of the
 * text's glyphs sits at the centre of the line box. getSize and draw both use the same resized
 * paint, so the measured width matches what is drawn.
 */
package com.soldador.largeclasshomework.view.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import com.blankj.utilcode.util.SizeUtils;

/**
 * 自定义 文字 span  使其处于中间位置
 */
public class CustomVerticalCenterSpan extends ReplacementSpan {
    private int fontSizeSp;

    public CustomVerticalCenterSpan(int fontSizeSp) {
        this.fontSizeSp = fontSizeSp;
    }
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        CharSequence sequence = text.subSequence(start, end);
        return (int) getCustomTextPaint(paint).measureText(sequence.toString());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        CharSequence sequence = text.subSequence(start, end);
        TextPaint textPaint = getCustomTextPaint(paint);
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // The baseline moves up by (glyph centre minus line centre). For example y=100,
        // ascent=-20, descent=5, top=60, bottom=110 gives 92 minus 85, which is 7, so the text is
        // drawn at baseline 93.
        canvas.drawText(sequence.toString(), x, y - (((y + fm.descent + y + fm.ascent) / 2) - (top + bottom) / 2), textPaint);
    }

    private TextPaint getCustomTextPaint(Paint srcPaint) {

        // 用一个新的TextPaint，并设置自定义的字号
        TextPaint paint = new TextPaint(srcPaint);

        // Only the size changes on the copy, converted from sp to px; colour and typeface come
        // from the source paint.
        paint.setTextSize(SizeUtils.sp2px(fontSizeSp));

        return paint;
    }
}
