/*
 * Static helpers for the empty view turn resource ids into drawables and strings, treating any id
 * of zero or below as absent, and set a TextView's text size.
 */
package com.velnevio.baselibrary.views.emptyview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

final class EmptyUtils {

    static Drawable getDrawable(Context context, int resId) {
        // A non-positive id returns null without any resource lookup.
        if (resId <= 0) {
            return null;
        }
        return ContextCompat.getDrawable(context, resId);
    }

    static String getString(Context context, int resId) {
        if (resId <= 0) {
            return null;
        }
        return context.getString(resId);
    }

    static void setTextSize(TextView textView, float sp) {
        // The unit is COMPLEX_UNIT_PX, so a value of 14 means 14 raw pixels, with no scaling.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp);
    }

}
