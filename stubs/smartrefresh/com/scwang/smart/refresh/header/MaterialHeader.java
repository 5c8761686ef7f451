// Stand-in for SmartRefreshLayout 2.x's MaterialHeader (io.github.scwang90:refresh-header-material is
// served, but built on android.support, which is not served). The stand-in SmartRefreshLayout draws the
// Material spinner itself; this view takes no space and passes its colours on to that layout.
package com.scwang.smart.refresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MaterialHeader extends View {
    private SmartRefreshLayout layout;
    private int[] colors;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void attachTo(SmartRefreshLayout layout) {
        this.layout = layout;
        if (colors != null) {
            layout.setColorSchemeColors(colors);
        }
    }

    public MaterialHeader setColorSchemeColors(int... colors) {
        this.colors = colors;
        if (layout != null) {
            layout.setColorSchemeColors(colors);
        }
        return this;
    }
}
