/*
 * LinearLayout whose interception of child touch events is a plain switch: by default it never
 * intercepts, so touches reach its children, and isInterceptTouchEvent(true) makes it take them.
 */
package com.soldador.largeclasshomework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * LinearLayout 禁止父View拦截子view的点击事件
 */
public class CustomLinerlayout extends LinearLayout{
    private boolean isAllow = false;
    public CustomLinerlayout(Context context) {
        super(context);
    }

    public CustomLinerlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinerlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // true takes the gesture away from the children; false, the default, lets every event pass
        // through to them.
        return isAllow;

    }

    public void isInterceptTouchEvent(boolean isAllow) {
        this.isAllow = isAllow;
    }
}
