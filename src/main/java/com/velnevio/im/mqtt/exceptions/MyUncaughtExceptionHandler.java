/*
 * Handles a thread's uncaught exception by writing only the throwable's message to the debug log
 * through LogU.
 */
package com.velnevio.im.mqtt.exceptions;

import com.velnevio.im.mqtt.LogU;

public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        LogU.log("exception==="+e.getMessage());
    }
}
