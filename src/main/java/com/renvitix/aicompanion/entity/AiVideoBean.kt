/*
 * Wraps a Body with an ErrorCode, message, request id and status, all required with no defaults.
 */
package com.renvitix.aicompanion.entity

data class AiVideoBean(
    val body: Body,
    val errorCode: ErrorCode,
    val errorMessage: String,
    val requestId: String,
    val status: Int
)
