/*
 * Function that stores one Deliverable in the express's collector and then logs the stored item.
 */
package com.callerex.gsl.common.express.express

import com.callerex.gsl.common.util.GslCommonLog

internal class PostCacheTask(
    private val express:GslExpressImpl,
    val data: GslExpress.Deliverable
    ) : () -> Unit {

    override fun invoke() {
        express.collector?.put(data)
        GslCommonLog.d(PostCacheSuccessLog(this))
    }
}
