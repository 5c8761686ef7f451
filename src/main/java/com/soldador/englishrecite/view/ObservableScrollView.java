package com.soldador.englishrecite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    private OnScrolldListener mOnScrolldListener;

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context) {
        super(context);
    }

    public static final  int SCROLL_UP = 1;
    public static final  int SCROLL_DOWN = 2;

    /**
     * Applied per callback, so a slow scroll made of small steps may never fire.
     */
    private static final int SCROLLLIMIT = 20;

    /**
     * In ScrollView's argument order, t is the new top and oldt the old one. SCROLL_DOWN fires when
     * the position drops by more than 20 px and SCROLL_UP when it rises; smaller moves report
     * nothing.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (oldt > t && oldt-t > SCROLLLIMIT){
            // 向下滚动
            if (null != mOnScrolldListener) {
                mOnScrolldListener.scrollOritention(SCROLL_DOWN);
            }

        }else if (oldt < t && t-oldt > SCROLLLIMIT){
            // 向上滚动
            if (null != mOnScrolldListener) {
                mOnScrolldListener.scrollOritention(SCROLL_UP);
            }

        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public OnScrolldListener getOnScrolldListener() {
        return mOnScrolldListener;
    }

    public void setOnScrolldListener(OnScrolldListener onScrolldListener) {
        mOnScrolldListener = onScrolldListener;
    }

    public interface OnScrolldListener {
        void scrollOritention(int scrollOritention);
    }
}
