package com.solvadex.base.log;

import android.util.Log;

/**
 * 日志输出，统一使用一个 TAG。
 */
public class LogUtil {

    private static final String TAG = "GSLog";

    private LogUtil() {
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
