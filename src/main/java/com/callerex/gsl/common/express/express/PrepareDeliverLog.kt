/*
 * Builds log text for a batch about to be delivered, giving idle time and item count.
 */
package com.callerex.gsl.common.express.express

internal class PrepareDeliverLog(val idleDuration:Long,val data:List<GslExpress.Deliverable>) : () -> String {
    override fun invoke(): String {
        return "GSL数据快递|准备处理数据, idle($idleDuration), cont(${data.size})"
    }
}
