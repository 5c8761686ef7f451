/*
 * Stores a process-wide Context, debug flag and source type through init. init then starts the
 * online event log with the user id, app version, user name, source type and debug flag, and
 * finally runs the AMChecker check. The getters expose the stored values to other utilities, and
 * getContext returns null until init has run.
 */
package com.soldador.axxolcomm.utils;

import android.content.Context;
import android.util.Log;

import com.soldador.axxolcomm.amc.AMChecker;
import com.soldador.online.elk_log.OnlineBuriedPointCourier;
import com.brararel.base.STBaseConstants;

/**
 * <pre>
 *     类描述: 工具类初始化
 * </pre>
 */
public class UtilsInitializer {

    static boolean isDEBUG = true;
    private static Context mContext;
    private static String  mFromType = "";

    public static void init(Context context, boolean debug, String fromType) {

        NGLog.d("start UtilsInitializer init");
        Log.d("register", "init");

        mContext = context;
        isDEBUG = debug;
        mFromType = fromType;

        // The fields are assigned before this check, so a null context throws after the debug flag
        // and source type are already set.
        if (mContext == null) {
            throw new RuntimeException("Context is null");
        }
        // If reading the user name fails, the failure is logged and an empty name is used.
        // Failures while starting the online log are swallowed, so AMChecker still runs.
        String userName = "";
        try {
            userName = STBaseConstants.getUserName();
        } catch (Exception e) {
            NGLog.d("userName is null");
            e.printStackTrace();
        }

        try {

            OnlineBuriedPointCourier.init(context, STBaseConstants.userId, context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName, userName,mFromType, isDEBUG);

            NGLog.d("init Online log done");

        } catch (Exception e) {
            e.printStackTrace();
        }

        //AMC 检查
        AMChecker.INSTANCE.check();
    }

    public static Context getContext() {
        return mContext;
    }

    public static boolean isDEBUG() {
        return isDEBUG;
    }

    public static String getFromType() {
        return mFromType;
    }

    public static boolean isBeixiao() {
        // The comparison ignores case, and a null source type yields false.
        return "beixiao".equalsIgnoreCase(mFromType);
    }

}
