/*
 * Builds a rounded-rectangle GradientDrawable filled with one colour; the int overload widens the
 * radius to float and delegates.
 */
package com.solvadex.utils;

import android.graphics.drawable.GradientDrawable;

public class DrawableUtil {
    public static GradientDrawable createShape(int color, int radius) {
        return createShape(color, (float) radius);
    }

    public static GradientDrawable createShape(int color, float radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(radius);
        shape.setColor(color);
        return shape;
    }

}
