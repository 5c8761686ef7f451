/*
 * Server-request callback: onOK receives data, onError an integer code and message.
 */
package com.soldador.studycenter.base.callback

/**
 * 请求服务器的回调，抽象化了一层
 */
interface OnServerCallback<T> {

    fun onOK(data: T)


    fun onError(code: Int, msg: String)
}
