/*
 * Adapts a no-argument Kotlin function to Runnable, and run simply calls that function.
 */
package com.callerex.gsl.common.express.express

/**
 * 将函数包装为 Runnable
 */
internal class FunctionRunnable(private val function:() -> Unit) : Runnable {

    override fun run() {
        function()
    }
}
