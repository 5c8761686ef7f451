package com.callerex.gaosil.util.logtrack;

import android.util.Log;

/**
 * 打印到 Android Logcat 的终端
 */
public class AndroidLogcat implements PrintTerminal {
    @Override
    public void printWithTerminal(int priority, String headTag, String msg) {
        Log.println(priority, headTag, msg);
    }
}
