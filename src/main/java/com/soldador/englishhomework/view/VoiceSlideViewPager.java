/*
 * A ViewPager whose swiping can be switched off. When isCanSlide is false, onInterceptTouchEvent
 * and onTouchEvent both return false without calling the superclass, so the pager neither steals
 * nor consumes touches. Pages can still be changed in code. An IllegalArgumentException thrown by
 * the superclass while handling an event is logged, and the event is reported as unhandled.
 */
package com.soldador.englishhomework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.solvadex.utils.LOGGER;

public class VoiceSlideViewPager extends ViewPager {
    public VoiceSlideViewPager(Context context) {
        super(context);
    }

    public VoiceSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Defaults to true, so the pager behaves like a plain ViewPager until setCanSlide(false) is
     * called.
     */
    private boolean isCanSlide = true;

    /**
     * 设置是否可以滑动
     *
     * @param canSlide 是否可以滑动
     */
    public void setCanSlide(boolean canSlide) {
        this.isCanSlide = canSlide;
    }

    /**
     * 不可滑动时不拦截事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean isInterceptTouchEvent = false;
        // If the superclass throws, the event is logged and false is returned, so it is not
        // intercepted.
        try {
            if (isCanSlide) {
                if (super.onInterceptTouchEvent(event)) {
                    isInterceptTouchEvent = true;
                }
            }
        } catch (IllegalArgumentException e) {
            LOGGER.log("context", e);
        }
        return isInterceptTouchEvent;
    }

    /**
     * 不可滑动时不处理事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isTouchEvent = false;
        try {
            // Returning false while sliding is off lets the touch go to other views instead of
            // being consumed here.
            if (isCanSlide) {
                if (super.onTouchEvent(event)) {
                    isTouchEvent = true;
                }
            }
        } catch (IllegalArgumentException e) {
            LOGGER.log("context", e);
        }
        return isTouchEvent;
    }
}
