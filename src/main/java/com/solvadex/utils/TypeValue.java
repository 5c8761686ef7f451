package com.solvadex.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * dp / sp 与像素的换算，按系统显示密度计算。
 */
public class TypeValue {

    private TypeValue() {
    }

    public static int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }

    public static int sp2px(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    public static int sp2px(int sp) {
        return sp2px((float) sp);
    }
}
