package com.solvadex.utils;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

/**
 * 主线程调度与状态栏高度。
 */
public class ViewUtil {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private ViewUtil() {
    }

    /**
     * 已在主线程时直接执行，否则投递到主线程。
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        sMainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 状态栏高度（像素），取系统 dimen status_bar_height，取不到时为 0。
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
