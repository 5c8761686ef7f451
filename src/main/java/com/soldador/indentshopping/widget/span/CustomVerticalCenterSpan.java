/*
 * Replaces a run of text with the same characters at another sp size, centred vertically in the
 * line. getSize and draw both measure with one resized copy of the given paint, so width and
 * glyphs agree. fm is left untouched, so the span does not change line height.
 */
package com.soldador.indentshopping.widget.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;

public class CustomVerticalCenterSpan extends ReplacementSpan {
    private int fontSizeSp;

    public CustomVerticalCenterSpan(int fontSizeSp) {
        this.fontSizeSp = fontSizeSp;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        CharSequence charSequence = text.subSequence(start, end);
        return (int) getCustomTextPaint(paint).measureText(charSequence.toString());
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        CharSequence charSequence = text.subSequence(start, end);
        TextPaint customTextPaint = getCustomTextPaint(paint);
        Paint.FontMetricsInt fontMetricsInt = customTextPaint.getFontMetricsInt();
        // Text centre minus line centre: with top 0, bottom 60, baseline 45, ascent -20 and
        // descent 5, this gives 37 - 30 = 7.
        int drawY = (fontMetricsInt.descent + y + y + fontMetricsInt.ascent) / 2 - (bottom + top) / 2;
        // Lifting the baseline by that offset, to 38 in the example, puts the text's centre on the
        // line's centre.
        canvas.drawText(charSequence.toString(), x, y - drawY, customTextPaint);
    }

    private TextPaint getCustomTextPaint(Paint srcPaint) {
        // A copy keeps the caller's paint at its own size for the text around the span.
        TextPaint textPaint = new TextPaint(srcPaint);
        textPaint.setTextSize(SizeUtils.sp2px(fontSizeSp));
        return textPaint;
    }
}
