package com.callerex.gaosil.util;

import android.util.Log;

/**
 * 直播/录播层日志，由 setLogEnable 开关
 */
public class LogUtil {
    private static final String TAG = "Gaosil";
    private static boolean logEnable = false;

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void d(String msg) {
        if (logEnable) {
            Log.d(TAG, msg == null ? "" : msg);
        }
    }
}
