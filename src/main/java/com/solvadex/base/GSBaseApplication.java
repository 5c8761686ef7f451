/*
 * Base Application. attachBaseContext installs MultiDex and then runs extractForTesting, which
 * calls Reflection.unseal and WatchDogKiller.stopWatchDog and enlarges the CursorWindow size by
 * reflection. onCreate stores the static instance, registers a BaseTaskSwitch built with this
 * listener, loads two flags from SharedPreferences into GSBaseConstants, and calls
 * initInMainThread only in the main process. Task-switch events go on to the current
 * GSBaseActivity from ActivityCollector.
 */
package com.solvadex.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.database.CursorWindow;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.solvadex.activity.SolvaDexControllerActivity;
import com.solvadex.utils.ActivityCollector;
import com.solvadex.utils.LOGGER;
import com.solvadex.utils.SharedPreferenceUtil;
import com.solvadex.utils.WatchDogKiller;

import java.lang.reflect.Field;
import java.util.List;

import me.weishu.reflection.Reflection;

/**
 *  项目中 Application 的基类
 */
public abstract class GSBaseApplication extends Application implements BaseTaskSwitch.OnTaskSwitchListener{

    private static GSBaseApplication mBaseApplication;

    public static GSBaseApplication getApplication() {
        // Set in onCreate; before that, including during attachBaseContext, this returns null.
        return mBaseApplication;
    }

    public GSBaseActivity getCurrentActivity() {
       return ActivityCollector.getInstance().getCurrentActivity();
    }

    public GSBaseApplication() {

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex.install runs first so that classes in secondary dex files can be loaded by the
        // steps that follow.
        MultiDex.install(base);
        extractForTesting();
    }

    protected void extractForTesting() {
        Reflection.unseal(this);
        WatchDogKiller.stopWatchDog();
        fixCursorWindowAllocationException();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        mBaseApplication = this;
        registerActivityLifecycleCallbacks(new BaseTaskSwitch(this));

        // Both flags default to false and are read once per process start, so a changed preference
        // reaches GSBaseConstants only after a restart, unless other code sets the field.
        GSBaseConstants.isSupportProxy = (boolean) SharedPreferenceUtil.getBooleanValueFromSP(
                SolvaDexControllerActivity.Companion.getTag(),
                SolvaDexControllerActivity.Companion.getUSER_SUPPORT_PROXY(), false);

        GSBaseConstants.isCloseWeakPswCheck = (boolean) SharedPreferenceUtil.getBooleanValueFromSP(
                SolvaDexControllerActivity.Companion.getTag(),
                SolvaDexControllerActivity.Companion.getCLOSE_WEAK_PSW_CHECK(), false);

        // Only the process whose name equals the package name runs initInMainThread; other
        // processes, or a null name from the lookup, skip it.
        String processName = getProcessName(this, android.os.Process.myPid());
        if (TextUtils.equals(getApplicationContext().getPackageName(), processName)) {
           initInMainThread();
        }

    }

    protected abstract void initInMainThread();

    @Override
    public void onTaskSwitchToForeground() {
        // Null when ActivityCollector has no current activity, and then the event is dropped.
        GSBaseActivity activity = getCurrentActivity();
        if (activity != null) {
            activity.onTaskSwitchToForeground();
        }
    }

    @Override
    public void onTaskSwitchToBackground() {
        GSBaseActivity activity = getCurrentActivity();
        if (activity != null) {
            activity.onTaskSwitchToBackground();
        }
    }

    protected String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        // getRunningAppProcesses may return null, and a pid missing from the list also yields
        // null; either way onCreate skips initInMainThread.
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }
    private void fixCursorWindowAllocationException() {
        try {
            // Sets the private static sCursorWindowSize to 10 * 1024 * 1024 = 10,485,760 bytes; if
            // the field is missing or access is refused, the exception is logged and the default
            // stays.
            Field field = CursorWindow.class.getDeclaredField("sCursorWindowSize");
            field.setAccessible(true);
            field.set(null, 10 * 1024 * 1024);
        } catch (Exception e) {
            LOGGER.log("context",e);
        }
    }

}
