package com.solvadex.utils;

import android.app.Activity;

/**
 * 软键盘显示/隐藏监听，具体由 AndroidBug5497Workaround2 完成。
 */
public class GSSoftKeyboardManager {

    public interface OnSoftKeyboardShowOrHideListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }

    private GSSoftKeyboardManager() {
    }

    public static AndroidBug5497Workaround2 build(Activity activity, OnSoftKeyboardShowOrHideListener listener) {
        return AndroidBug5497Workaround2.build(activity, listener);
    }
}
