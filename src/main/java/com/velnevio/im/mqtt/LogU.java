/*
 * Writes debug-level messages to the Android log under one fixed tag.
 */
package com.velnevio.im.mqtt;

import android.util.Log;

public class LogU {
    public static void log(String log){
        Log.d("im===",log);
    }
}
