package com.callerex.gsl.common

import com.callerex.gsl.common.config.GSBaseManagerConfigParam

/**
 * 可初始化、可回收、可注册事件处理器的模块
 */
interface IGslModule<H : IGslEventHandler> {
    fun initialize(callback: GslCallback)

    fun initialize(callback: GslCallback, param: GSBaseManagerConfigParam)

    fun recycle(callback: GslCallback)

    fun registerEventHandler(handler: H)

    fun unregisterEventHandler(handler: H)
}
