/*
 * Shared stateless provider of log text for an express thread notification.
 */
package com.callerex.gsl.common.express.express

internal object NotifyExpressThreadLog : () -> String {

    override fun invoke(): String {
        return "GSL数据快递|notifyExpressThread"
    }
}
