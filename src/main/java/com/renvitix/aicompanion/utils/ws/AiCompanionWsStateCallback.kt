/*
 * Connection lifecycle hooks, each with an empty default body.
 */
package com.renvitix.aicompanion.utils.ws

interface AiCompanionWsStateCallback {

    fun openWs(){}

    fun connectSuccess(){}

    fun connectClose(code: Int, reason: String?){}
}
