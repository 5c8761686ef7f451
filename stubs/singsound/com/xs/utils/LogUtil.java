// Stand-in for the SingSound speech-scoring SDK's logger (com.xs.utils.LogUtil), over android.util.Log.
package com.xs.utils;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
