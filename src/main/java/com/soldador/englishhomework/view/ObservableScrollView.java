/*
 * Extends ScrollView so that a registered listener hears the direction of each vertical scroll
 * step larger than a fixed threshold. onScrollChanged compares the old and new top offsets,
 * notifies the listener if one is set, and then passes the call on to the base class.
 */
package com.soldador.englishhomework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    public static final int SCROLL_UP = 0X01;
    public static final int SCROLL_DOWN = 0X02;
    private static final int SCROLLLIMIT = 20;
    private OnScrolldListener mOnScrolldListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // A decreasing top offset reports SCROLL_DOWN and an increasing one reports SCROLL_UP. A
        // step must exceed 20 px: for example, oldt 100 to t 75 is a change of 25 and reports
        // SCROLL_DOWN, while a change of exactly 20 reports nothing.
        if ((oldt > t) && ((oldt - t) > SCROLLLIMIT)) {

            if (mOnScrolldListener != null) {
                mOnScrolldListener.scrollOritention(SCROLL_DOWN);
            }
        } else if( (oldt < t) && ((t - oldt) > SCROLLLIMIT) ) {

            if (mOnScrolldListener!=null) {
                mOnScrolldListener.scrollOritention(SCROLL_UP);
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);

    }


    public OnScrolldListener getOnScrolldListener() {
        return mOnScrolldListener;
    }

    public void setOnScrolldListener(OnScrolldListener mOnScrolldListener) {
        this.mOnScrolldListener = mOnScrolldListener;

    }

    /**
     *
     *监听ScrollView滑动方向
     *
     */
    public interface OnScrolldListener {
        public void scrollOritention(int direction);
    }
}
