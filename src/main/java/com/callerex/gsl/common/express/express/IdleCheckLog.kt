/*
 * Builds log text for each routine check, showing the milliseconds since the last delivery.
 */
package com.callerex.gsl.common.express.express

internal class IdleCheckLog(val idleDuration: Long) : () -> String {

    override fun invoke(): String {
        return "GSL数据快递|例行检测 idle($idleDuration)"
    }
}
