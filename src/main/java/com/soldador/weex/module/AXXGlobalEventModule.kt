/*
 * Lets JS add or remove a named global event listener on the HybridInstance that GSModuleManager
 * attached before the call; if no instance is attached, both calls do nothing.
 */
package com.soldador.weex.module

import com.soldador.weex.util.HybridInstance
import com.soldador.weex.util.JSMethod
import com.github.lzyzsd.jsbridge.CallBackFunction

/**
 * 注册/移除全局事件监听
 */
class AXXGlobalEventModule : AXXBaseModule() {

    override fun getModuleName(): String {
        return "globalEvent"
    }

    @JSMethod
    fun addEventListener(eventName: String?, callback: CallBackFunction?) {
        val instance: HybridInstance? = mInstance
        instance?.addEventListener(eventName, callback)
    }

    @JSMethod
    fun removeEventListener(eventName: String?) {
        val instance: HybridInstance? = mInstance
        instance?.removeEventListener(eventName)
    }

}
