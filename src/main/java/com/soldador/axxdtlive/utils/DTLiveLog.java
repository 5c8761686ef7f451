package com.soldador.axxdtlive.utils;

import android.util.Log;

/**
 * 双师直播间的日志：无参的 i() 记下调用它的方法（class.method），其余输出给定内容。
 */
public class DTLiveLog {

    private static final String TAG = "DTLive";

    private DTLiveLog() {
    }

    public static void i() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        Log.i(TAG, stack.length > 1 ? stack[1].getClassName() + "." + stack[1].getMethodName() : TAG);
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + " " + msg);
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + " " + msg);
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
