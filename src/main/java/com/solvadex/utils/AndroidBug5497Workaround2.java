/*
 * Detects soft keyboard visibility for one activity by watching global layout passes of the
 * content view's first child and comparing the visible window bottom with the root view height.
 * build wires the listener once. Each layout pass whose visible height differs from the last one
 * recorded decides whether the keyboard is shown or hidden, and isInputShowing ensures hide is
 * reported only after a show. Helpers also open or close the keyboard through InputMethodManager.
 */
package com.solvadex.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

/**
 * 识别软键盘状态,监听键盘高度
 *
 */
public class AndroidBug5497Workaround2 {

    /**
     * The first child of android.R.id.content; it must exist when build runs, since the layout
     * listener is attached to it.
     */
    private View mChildOfContent;
    /**
     * Last visible bottom seen; it starts at 0, so the first layout pass always runs the check.
     */
    private int usableHeightPrevious;
    private Activity mActivity;

    /***
     * 输入状态
     */
    private boolean isInputShowing = false;

    /***
     * 输入监听器
     */
    private GSSoftKeyboardManager.OnSoftKeyboardShowOrHideListener mSoftKeyboardShowOrHideListener;

    private AndroidBug5497Workaround2() {

    }

    /**
     * The listener is stored before the layout hook is attached so the first pass can use it; a
     * null or finishing activity gets an object with no hook.
     */
    public static AndroidBug5497Workaround2 build(Activity activity,
            final GSSoftKeyboardManager.OnSoftKeyboardShowOrHideListener onSoftKeyboardShowOrHideListener) {
        AndroidBug5497Workaround2 androidBug5497Workaround2 = new AndroidBug5497Workaround2();
        androidBug5497Workaround2.mActivity = activity;
        androidBug5497Workaround2.mSoftKeyboardShowOrHideListener = onSoftKeyboardShowOrHideListener;
        androidBug5497Workaround2.setSoftKeyboardEvent(activity);
        return androidBug5497Workaround2;
    }


    private void setSoftKeyboardEvent(final Activity context) {
        if (context == null || context.isFinishing()) {
            return;
        }
        FrameLayout content = (FrameLayout) context.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mSoftKeyboardShowOrHideListener == null) {
                    return;
                }
                int usableHeightNow = computeUsableHeight();
                // Only changes in usable height are processed, so layout passes that keep the same
                // height do nothing.
                if (usableHeightNow != usableHeightPrevious) {
                    int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
                    int heightDifference = usableHeightSansKeyboard - usableHeightNow;

                    // More than a quarter of the root height hidden counts as the keyboard
                    // showing; a root of 2000 with a visible bottom of 1200 gives 800 > 500, so
                    // show is reported.
                    if (heightDifference > (usableHeightSansKeyboard / 4)) {
                        // keyboard probably just became visible
                        isInputShowing = true;
                        // This can fire again while the keyboard is already shown if the height
                        // changes again and still exceeds the threshold.
                        mSoftKeyboardShowOrHideListener.onKeyboardShow();
                    } else {
                        // keyboard probably just became hidden
                        if (isInputShowing) {
                            // Hide is reported only after a show, so small height changes with no
                            // keyboard open do not trigger it.
                            isInputShowing = false;
                            mSoftKeyboardShowOrHideListener.onKeyboardHide();
                        }
                    }
                    // The child is asked to lay out again, and the new height is recorded so the
                    // next pass compares against it.
                    mChildOfContent.requestLayout();
                    usableHeightPrevious = usableHeightNow;
                }
            }
        });
    }


    /***
     * 强制显示输入框
     * @param view
     */
    public void showSoftKeyboard(View view) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the system to open the keyboard for the view even when it would not
        // show it implicitly.
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /***
     * 隐藏输入框
     * @param view
     */
    public void hideSoftKeyboard(View view) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the view's window token; flags of 0 hide the keyboard however it was shown.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /***
     * 获取状态栏高度
     *
     * @return
     */
    private int computeStatusHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The top of the visible frame, which sits just below the status bar.
        return r.top;
    }

    /***
     * 获得界面视图的高度
     *
     * @return
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The bottom of the visible frame moves up when the keyboard covers the window, which is
        // why it serves as the usable height.
        return (r.bottom);
    }

}
