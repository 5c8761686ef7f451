/*
 * Exception holding an error code, message and log text, taken either from explicit values or from
 * an Error's key and value.
 */
package com.soldador.baselib.net.base

class AppException : Exception {
    var errorMsg: String?
    var errCode: Int
    var errorLog: String? = null

    constructor(errCode: Int, error: String?, errorLog: String? = "") : super(
        error
    ) {
        this.errorMsg = error ?: "请求失败，请稍后再试"
        this.errCode = errCode
        // The log falls back to the message only when null is passed in.
        this.errorLog = errorLog ?: errorMsg
    }

    constructor(error: Error, e: Throwable?) {
        errCode = error.key
        errorMsg = error.value
        errorLog = e?.message
    }

}
