/*
 * Immutable data holder that pairs a status and error details with a Boolean body.
 */
package com.soldador.online.elk_log.api

data class ServerSwitch(
        val status: Int,
        val errorCode: Int,
        val errorMessage: String,
        val body: Boolean

)
