/*
 * A span that replaces its text with a fixed-width gap, filled with a solid colour or left
 * transparent. getSize reports the width whatever the covered text is. draw fills the whole line
 * height across that width.
 */
package com.soldador.indentshopping.widget.span;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SpaceSpan extends ReplacementSpan {


    /**
     * The span's own paint is used instead of the text paint passed to draw, so the text colour
     * never affects the fill.
     */
    private final Paint paint = new Paint();
    private final int width;

    /**
     * 空格间距
     *
     * @param width 宽度
     * @param color 颜色
     */
    public SpaceSpan(int width, int color) {
        this.width = width;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 空格间距
     *
     * @param width 宽度
     */
    public SpaceSpan(int width) {
        // A transparent fill makes the gap invisible while still taking up width.
        this(width, Color.TRANSPARENT);
    }

    @Override
    public int getSize(@NonNull Paint paint,
                       CharSequence text,
                       int start,
                       int end,
                       @Nullable Paint.FontMetricsInt fm) {
        // Leaving fm unchanged keeps the line height set by the surrounding text.
        return width;
    }

    @Override
    public void draw(@NonNull Canvas canvas,
                     CharSequence text,
                     int start,
                     int end,
                     float x,
                     int top,
                     int y,
                     int bottom,
                     @NonNull Paint paint) {
        // top and bottom come from the line, so a coloured gap covers the full line height, not
        // just the glyph area.
        canvas.drawRect(x, top, x + width, bottom, this.paint);
    }
}
