/*
 * Abstract response contract giving callers a success flag, data, code and message.
 */
package com.soldador.baselib.net.base

abstract class BaseResponse<T> {
    abstract val isSuccess:Boolean

    abstract val responseData:T?

    abstract val responseCode:Int

    abstract val responseMessage:String
}
