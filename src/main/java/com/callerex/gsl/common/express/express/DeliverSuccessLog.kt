/*
 * Function object that builds log text for a batch delivered successfully, giving idle time and
 * item count.
 */
package com.callerex.gsl.common.express.express

internal class DeliverSuccessLog(val idleDuration:Long,val data:List<GslExpress.Deliverable>)
    : () -> String {
    override fun invoke(): String {
        return "GSL数据快递|数据处理成功, idle($idleDuration), cont(${data.size})"
    }
}
