/*
 * Draws an ImageSpan's drawable centred vertically on the text's ascent–descent band rather than
 * on the baseline.
 */
package com.soldador.indentshopping.widget.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

public class CenterAlignImageSpan extends ImageSpan {

    public CenterAlignImageSpan(Drawable drawable) {
        super(drawable);
    }

    public CenterAlignImageSpan(Context context, @DrawableRes int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Midpoint between ascent and descent: with y = 100, ascent = -40 and descent = 10,
        // middleY = 85.
        int middleY=(y+fm.descent+y+fm.ascent)/2;
        // Half the drawable height above that midpoint; a 20 px tall drawable gives transY = 75
        // and spans 75–95. This assumes the bounds start at top 0.
        int transY =middleY -drawable.getBounds().bottom/2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }




}
