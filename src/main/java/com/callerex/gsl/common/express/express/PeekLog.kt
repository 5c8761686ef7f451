/*
 * Builds log text giving how many items a collector peek returned.
 */
package com.callerex.gsl.common.express.express

internal class PeekLog(val data:List<GslExpress.Deliverable>) : () -> String {
    override fun invoke(): String {
        return "GSL数据快递|peek数据,cont(${data.size})"
    }
}
