/*
 * Tracks open GSBaseActivity instances in a static stack, newest last, behind a lazily created
 * singleton. Activities are pushed by addActivity. The finish methods both remove entries and call
 * finish(), so the stack and the open screens stay in step. Lookups read from the top:
 * getCurrentActivity returns the last element and getLastPageByNum counts down from it.
 */
package com.solvadex.utils;

import android.app.Activity;

import com.solvadex.base.GSBaseActivity;

import java.util.Iterator;
import java.util.Stack;

public class ActivityCollector {

    /**
     * 每打开一个Activity就添加进入相应的堆栈
     */
    public static Stack<GSBaseActivity> mActivityStack;

    private ActivityCollector() {
    }

    private static ActivityCollector mInstance;

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls share one object.
     */
    public static synchronized ActivityCollector getInstance() {
        if (mInstance == null) {
            mInstance = new ActivityCollector();
        }
        return mInstance;
    }


    /**
     * 添加Activity到堆栈
     */
    public synchronized void addActivity(GSBaseActivity activity) {
        if (mActivityStack == null) {
            mActivityStack = new Stack<>();
        }
        synchronized (mActivityStack) {
            // Appended at the end, so the newest activity is always lastElement.
            mActivityStack.add(activity);
        }
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    public GSBaseActivity getCurrentActivity() {
        GSBaseActivity activity = null;
        // Returns null when nothing has been added or the stack is empty.
        if (mActivityStack != null && mActivityStack.size() > 0) {
            activity = mActivityStack.lastElement();
        }
        return activity;
    }

    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    public void finishActivity() {
        finishActivity(getCurrentActivity());
    }

    /**
     * 结束指定的Activity
     */
    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            synchronized (mActivityStack) {
                mActivityStack.remove(activity);
                // finish() is skipped for an activity that is already finishing, but the activity
                // is still removed from the stack.
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public synchronized void finishActivity(Class<?> cls) {
        if (mActivityStack == null) {
            return;
        }
        synchronized (mActivityStack) {
            // The iterator's remove lets entries be dropped while looping; every instance of
            // exactly this class is finished, and subclasses are not matched.
            Iterator<GSBaseActivity> iterator = mActivityStack.iterator();
            GSBaseActivity activity;
            while (iterator.hasNext()) {
                activity = iterator.next();
                if (activity != null && activity.getClass().equals(cls)) {
                    activity.finish();
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 获取上一级Activity
     *
     * @param num 从1开始，当前页面为第0个
     */
    public synchronized GSBaseActivity getLastPageByNum(int num) {
        // num 0 is the current page; with 3 entries, num 1 gives index 3-1-1 = 1, and num 3 or
        // more gives null.
        if (mActivityStack == null) {
            return null;
        } else if (mActivityStack.size() == 0) {
            return null;
        } else if (num >= mActivityStack.size()) {
            return null;
        }
        return mActivityStack.get(mActivityStack.size() - num - 1);
    }

    /**
     * 结束所有Activity
     */
    public synchronized void finishAllActivity() {
        if (mActivityStack != null && mActivityStack.size() > 0) {
            // All activities are finished before the stack is cleared, so indexes stay stable
            // during the loop.
            for (int i = 0; i < mActivityStack.size(); i++) {
                if (mActivityStack.get(i) != null) {
                    mActivityStack.get(i).finish();
                }
            }
            synchronized (mActivityStack) {
                mActivityStack.clear();
            }
        }
    }


    /**
     * 返回到首页
     */
    public void backToMainPage() {
        try {
            if (mActivityStack == null) {
                return;
            }
            // Leaves only the bottom activity: with 4 entries it pops and finishes the top 3, each
            // time from the current top; an exception stops the loop and is only logged.
            int size = mActivityStack.size() - 1;
            for (int i = 0; i < size; i++) {
                int index = mActivityStack.size();
                Activity activity = mActivityStack.remove(index - 1);
                activity.finish();
            }
        } catch (Exception e) {
            LOGGER.log(e);
        }
    }

    /***
     * 是否已有该Activity，如果有该Activity则不显示
     *
     * @param activityClass
     * @return
     */
    public synchronized boolean hasActivity(Class<?> activityClass) {
        boolean has = false;
        if (mActivityStack == null) {
            return false;
        }
        synchronized (mActivityStack) {
            for (int i = 0; i < mActivityStack.size(); i++) {
                Activity activity = mActivityStack.get(i);
                // Matches the exact runtime class and stops at the first hit.
                if (activity != null && activity.getClass().equals(activityClass)) {
                    has = true;
                    break;
                }
            }
        }
        return has;
    }


    /**
     * 退出整个应用
     */
    public void appExit() {
        try {
            // All tracked activities are finished before the process is terminated with exit code
            // 0.
            finishAllActivity();
            System.exit(0);
        } catch (Exception e) {
            LOGGER.log("context", e);
        }
    }
}
