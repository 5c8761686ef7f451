/*
 * Runnable delivering stored content to a handler's contentHandler, printing and swallowing any
 * Exception.
 */
package com.callerex.gsl.gslsaascore.live

class SignalDispatchTask(private val handler: GSLLive1V1Activity.SignalHandler, private val content: Any) : Runnable {
    override fun run() {
        try {
            // An unchecked cast: a wrong handler type fails inside the try and is caught below.
            @Suppress("UNCHECKED_CAST")
            (handler.contentHandler as (Any) -> Unit).invoke(content)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
