/*
 * Keeps the activity's content view sized to the visible window when the soft keyboard shows. The
 * constructor hooks a global-layout listener onto the first child of android.R.id.content. On each
 * layout where the visible bottom changed, possiblyResizeChildOfContent sets that child's height
 * to the visible height or to the full root height, then requests layout.
 */
package com.solvadex.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * @Description: android上 统一调整h5输入框弹出键盘不遮盖问题
 */
public class AndroidBug5497Workaround {
    public static void assistActivity(Activity activity) {
        // The object stays reachable through the listener it registers, so the caller need not
        // keep it; isAdjustResize then stays false.
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    /**
     * Set from page script through setAdjustResize; read on each layout pass where the visible
     * height changed.
     */
    public boolean isAdjustResize = false;

    public AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // The activity's content view must already be set before construction, or there is no
        // child to track.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Repeated layouts with an unchanged frame do nothing; the stored height starts at 0, so
        // the first non-zero reading resizes.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            if (isAdjustResize) {
                // With a root of 2000 px, a visible bottom of 1200 gives a difference of 800,
                // which is over 500, so the height becomes 1200; a bottom of 1900 gives 100, so
                // the height is 2000.
                if (heightDifference > (usableHeightSansKeyboard / 4)) {
                    // keyboard probably just became visible
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                } else {
                    // keyboard probably just became hidden
                    frameLayoutParams.height = usableHeightSansKeyboard;
                }
            } else {
                // With isAdjustResize off, the child always fills the root height, whatever the
                // keyboard does.
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Only the bottom edge is used, so space under a top status bar still counts as usable
        // height.
        return (r.bottom);
    }
}
