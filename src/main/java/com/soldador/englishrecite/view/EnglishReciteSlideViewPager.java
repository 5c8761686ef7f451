/*
 * A ViewPager whose swiping can be switched off with setCanSlide. When it is off, both touch
 * handlers return false without passing the event on, and an IllegalArgumentException from
 * ViewPager's own handling is logged and treated as an unhandled event.
 */
package com.soldador.englishrecite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.solvadex.utils.LOGGER;

public class EnglishReciteSlideViewPager extends ViewPager {

    private boolean isCanSlide = true;

    public EnglishReciteSlideViewPager(Context context) {
        super(context);
    }

    public EnglishReciteSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanSlide(boolean canSlide) {
        isCanSlide = canSlide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Short-circuit: while sliding is off, the superclass never sees the event.
            return isCanSlide && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            LOGGER.log("context", e);
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return isCanSlide && super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            LOGGER.log("context", e);
            return false;
        }
    }
}
