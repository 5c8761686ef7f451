/*
 * Listener that receives either a typed result or an error code with a message.
 */
package com.soldador.newgrouplive.service.callback

interface OnNewGroupLiveCallback<T> {
    fun onOK(result: T)
    fun onError(code: Int, msg: String?)
}
