/*
 * Makes a RecyclerView smooth-scroll so the target item ends aligned with the list's start edge,
 * at an adjustable speed. smoothScrollToPosition builds an inner scroller that reads its direction
 * and per-pixel speed from this manager, so setSpeedSlow or setSpeedFast only affect scrolls
 * started afterwards.
 */
package com.renvitix.lightlesson.util;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;

public class TopSmoothLayoutManager extends LinearLayoutManager
{
    /**
     * This value is divided by screen density in calculateSpeedPerPixel; before either setter
     * runs, 0.03 on a density-2 screen gives 0.015 ms per pixel.
     */
    private float MILLISECONDS_PER_INCH = 0.03f;

    public TopSmoothLayoutManager(Context context)
    {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position)
    {
        LinearSmoothScroller smoothScroller = new TopSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    class TopSmoothScroller extends LinearSmoothScroller
    {
        public TopSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition)
        {
            return TopSmoothLayoutManager.this
                    .computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics)
        {
            // The setters multiply by density and this divides it back out, so after setSpeedSlow
            // a 1000 px scroll takes about 300 ms on any screen, and about 30 ms after
            // setSpeedFast.
            return MILLISECONDS_PER_INCH / displayMetrics.density;
        }

        @Override
        protected int getHorizontalSnapPreference()
        {
            // SNAP_TO_START puts the target's leading edge at the list's leading edge instead of
            // stopping as soon as the item becomes visible.
            return SNAP_TO_START;
        }

        @Override
        protected int getVerticalSnapPreference()
        {
            return SNAP_TO_START;
        }
    }

    public void setSpeedSlow()
    {
        MILLISECONDS_PER_INCH = Utils.getApp().getResources().getDisplayMetrics().density * 0.3f;
    }

    public void setSpeedFast()
    {
        MILLISECONDS_PER_INCH = Utils.getApp().getResources().getDisplayMetrics().density * 0.03f;
    }
}
