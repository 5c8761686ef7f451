/*
 * Wraps a Handler and forwards each message to it, swallowing WindowManager.BadTokenException so
 * that a toast whose window token has gone stale does not crash.
 */
package com.soldador.axxolcomm.utils

import android.os.Handler
import android.os.Message
import android.view.WindowManager

internal class HandlerProxy(handler: Handler) : Handler() {
    private val mHandler: Handler = handler
    override fun handleMessage(msg: Message) {
        try {
            mHandler.handleMessage(msg)
        } catch (e: WindowManager.BadTokenException) {
            //忽略Toast显示时窗口token失效引起的异常
        }
    }
}
