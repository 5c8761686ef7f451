/*
 * Builds log text for an initialisation call, including the string form of GslExpressImpl.
 */
package com.callerex.gsl.common.express.express

internal class InitLogMessage : () -> String {

    override fun invoke(): String {
        return "GSL数据快递|初始化调用 ${GslExpressImpl}"
    }
}
