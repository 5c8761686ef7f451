/*
 * Error callback that only prints the GslException's stack trace.
 */
package com.soldador.newgrouplive.presenter

import com.callerex.gsl.common.GslException

object InitEventHandlerError : (GslException) -> Unit {
    override fun invoke(it: GslException) {
        it.printStackTrace()
    }
}
