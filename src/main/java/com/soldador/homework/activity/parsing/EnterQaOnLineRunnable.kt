/*
 * Calls the activity's question-creation request; EnterQaOnLineTask posts it to the UI thread.
 */
package com.soldador.homework.activity.parsing

internal class EnterQaOnLineRunnable(private val task: EnterQaOnLineTask) : Runnable {
    override fun run() = task.activity.requestQaCreateQuestion()
}
