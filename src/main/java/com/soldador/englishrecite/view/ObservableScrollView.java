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
     * In ScrollView's argument order, t1 is the new top and t2 the old one. SCROLL_DOWN fires when
     * the position drops by more than 20 px and SCROLL_UP when it rises; smaller moves report
     * nothing.
     */
    @Override
    protected void onScrollChanged(int l1, int t1, int l2, int t2) {
        if (t2 > t1 && t2-t1 > SCROLLLIMIT){
            // 向下滚动
            if (null != mOnScrolldListener) {
                mOnScrolldListener.scrollOritention(SCROLL_DOWN);
            }

        }else if (t2 < t1 && t1-t2 > SCROLLLIMIT){
            // 向上滚动
            if (null != mOnScrolldListener) {
                mOnScrolldListener.scrollOritention(SCROLL_UP);
            }

        }
        super.onScrollChanged(l1, t1, l2, t2);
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
