package com.solvadex.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 监听应用前后台切换：第一个 Activity 可见时切到前台，最后一个不可见时切到后台。
 */
public class BaseTaskSwitch implements Application.ActivityLifecycleCallbacks {

    public interface OnTaskSwitchListener {
        void onTaskSwitchToForeground();

        void onTaskSwitchToBackground();
    }

    private final OnTaskSwitchListener mListener;
    private int mStartedCount = 0;

    public BaseTaskSwitch(OnTaskSwitchListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
        // Only the 0 -> 1 transition counts as returning to the foreground.
        if (mStartedCount == 1 && mListener != null) {
            mListener.onTaskSwitchToForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedCount--;
        if (mStartedCount == 0 && mListener != null) {
            mListener.onTaskSwitchToBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
