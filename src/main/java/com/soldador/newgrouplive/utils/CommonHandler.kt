package com.soldador.newgrouplive.utils

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

/**
 * A main-thread handler that hands each message to its target, held weakly so a view that is gone
 * is not kept alive by pending messages.
 */
class CommonHandler<T : IHandlerMessage>(target: T) : Handler(Looper.getMainLooper()) {

    private val target = WeakReference(target)

    override fun handleMessage(msg: Message) {
        target.get()?.handlerCallback(msg)
    }
}
