/*
 * Function object that builds log text for a batch whose delivery threw, giving idle time and item
 * count.
 */
package com.callerex.gsl.common.express.express

internal class DeliverErrorLog(val idleDuration:Long,val data:List<GslExpress.Deliverable>)
    : () -> String {
    override fun invoke(): String {
        return "GSL数据快递|数据处理异常, idle($idleDuration), cont(${data.size})"
    }
}
