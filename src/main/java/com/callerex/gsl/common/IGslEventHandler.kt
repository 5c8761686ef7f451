package com.callerex.gsl.common

/**
 * 模块事件回调
 */
interface IGslEventHandler {
    fun onInitialized() {}

    fun onError(e: GslException) {}
}
