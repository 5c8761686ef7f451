/*
 * Flushes the buffered IM text messages to the view model, then empties the buffer and clears the
 * pending-flush marker.
 */
package com.callerex.gsl.gsl_saas.live

class ImTextMessageRefreshRunnable(private val handler: ImMessageHandler) : Runnable {

    override fun run() {
        handler.enjoy.imDataBinding?.imViewModel?.add(handler.enjoy.msgList)
        handler.enjoy.msgList.clear()
        handler.enjoy.delayRefreshIm = null
    }
}
