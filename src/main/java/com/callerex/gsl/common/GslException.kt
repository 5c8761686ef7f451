package com.callerex.gsl.common

/**
 * SDK 异常，code 为错误码（服务端错误时为服务端的 code）
 */
open class GslException @JvmOverloads constructor(
    val code: Int,
    message: String?,
    cause: Throwable? = null
) : RuntimeException(message, cause) {

    constructor(message: String?) : this(-1, message)

    override fun toString(): String = "GslException(code=$code, message=$message)"
}
