/*
 * Draws an image span centred on the text line's glyph box rather than sitting on the baseline, by
 * moving the canvas before drawing the drawable.
 */
package com.soldador.classlist.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Goal：图片与textview基线取中处理
 */

public class CenterAlignImageSpan extends ImageSpan {

    public CenterAlignImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    public CenterAlignImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(
            Canvas canvas,
            CharSequence text,
            int start,
            int end,
            float x, int top, int y, int bottom, Paint paint) {

        Drawable drawable = getDrawable();
        int h = drawable.getBounds().bottom;

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Takes the midpoint of the glyph box (ascent is negative) and subtracts half the image
        // height. For example, y=100, ascent=-30 and descent=10 give a centre of 90, so a 20px
        // image is drawn from 80.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - h / 2;

        canvas.save();
        canvas.translate(x, transY);

        drawable.draw(canvas);
        canvas.restore();
    }
}
