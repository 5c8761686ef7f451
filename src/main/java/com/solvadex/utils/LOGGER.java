package com.solvadex.utils;

import android.util.Log;

/**
 * 异常日志：记录被捕获的异常及其所在位置。
 */
public class LOGGER {

    private static final String TAG = "GSException";

    private LOGGER() {
    }

    public static void log(Throwable e) {
        log("", e);
    }

    public static void log(String context, Throwable e) {
        Log.e(TAG, String.valueOf(context), e);
    }
}
