/*
 * Narrows the indicator of a TabLayout by reaching its private tab strip through reflection and
 * giving each tab an equal width with side margins.
 */
package com.soldador.indentshopping.utils;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

public class IndicatorLineUtil {
    /**
     * 修改tablayout指示器的宽度
     *
     * @param leftDip  左间距 单位dp
     * @param rightDip 右间距
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // getDeclaredField looks only at the exact runtime class, so on a TabLayout subclass,
            // or where no mTabStrip field exists, the method returns without changes.
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if(tabStrip==null){
            return;
        }

        tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            ll_tab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        if (ll_tab == null) {
            return;
        }

        // Converts dp to pixels with the system display metrics and truncates the result: 10 dp at
        // density 3.0 gives 30 px.
        int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics()));
        int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics()));


        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            // Padding is cleared so that the margins alone set the gap.
            child.setPadding(0, 0, 0, 0);
            // A width of zero with weight 1 makes the tabs share the strip equally; the margins
            // then shrink each tab, and the indicator drawn under it follows that width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            layoutParams.leftMargin = left;
            layoutParams.rightMargin = right;
            child.setLayoutParams(layoutParams);
            child.invalidate();
        }

    }
}
