/*
 * Makes a RelativeLayout treat a gesture as a tap on itself, unless the finger drifts sideways.
 * ACTION_DOWN arms a flag and records X. A horizontal move of more than 5 px disarms it. On
 * ACTION_UP an armed flag makes the layout call its own click listener and take the event from its
 * children.
 */
package com.soldador.indentshopping.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class IntecepterScrollReLayout extends RelativeLayout {
    public IntecepterScrollReLayout(Context context) {
        super(context);
    }

    public IntecepterScrollReLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntecepterScrollReLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private float downX;
    boolean isNeedIntercept;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isNeedIntercept = true;
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float currX = event.getX();
                float difX = Math.abs(downX - currX);
                // Only horizontal distance is checked, so a purely vertical drag still counts as a
                // tap.
                if (difX > 5) {//当x轴的移动距离大于规定的距离则不再按点击处理
                    isNeedIntercept = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                //未发生滑动时拦截事件并响应点击
                if (isNeedIntercept) {
                    callOnClick();
                    // Returning true intercepts the UP, so children see a cancel instead of
                    // completing their own click.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
