/*
 * Callable object that initializes the IM manager, ignoring success and printing the stack trace
 * of any error.
 */
package com.soldador.newgrouplive.presenter

import com.callerex.gsl.common.GslCallback
import com.callerex.gsl.manager.im.IGslImManager

object ImManagerInitCallback : () -> Unit {
    override fun invoke() {
        IGslImManager.initialize(GslCallback.onEvent({

        }, {
            it.printStackTrace()
        }))
    }

}
