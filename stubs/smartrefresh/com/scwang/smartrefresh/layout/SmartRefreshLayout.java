// Stand-in for SmartRefreshLayout 1.x's layout class (com.scwang.smartrefresh:SmartRefreshLayout, not
// served): the 2.x layout (stubs/smartrefresh) under its 1.x name.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout {
    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
