/*
 * Sends every GslException it is given to the error log, wherever a (GslException) -> Unit
 * callback is expected.
 */
package com.callerex.gsl.gsl_saas.live

import com.callerex.gsl.common.GslException
import com.callerex.gsl.gsl_saas.utils.GslSaasLog

object GslExceptionLogger : (GslException) -> Unit {
    override fun invoke(exception: GslException) {
        GslSaasLog.e(exception)
    }
}
