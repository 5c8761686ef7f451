/*
 * Exposes a script-callable module named "globalEvent" that lets page script add or drop named
 * listeners. Each call logs its argument and forwards it to the module's HybridInstance, and does
 * nothing when that instance is null.
 */
package com.soldador.hybridcontainer.modules

import com.soldador.hybridcontainer.modules.base.AXXBaseModule
import com.soldador.weex.util.HybridInstance
import com.soldador.weex.util.JSMethod
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.solvadex.base.log.LogUtil

class AXXGlobalEventModule : AXXBaseModule() {
    override fun getModuleName(): String {
        return "globalEvent"
    }

    @JSMethod
    fun addEventListener(eventName: String?, callback: CallBackFunction?) {
        LogUtil.i("$TAG --->addEventListener --->params: $eventName")
        val instance: HybridInstance? = mInstance
        // The callback is stored with the name, so the instance can reply to script through it
        // later.
        instance?.addEventListener(eventName, callback)
    }

    @JSMethod
    fun removeEventListener(eventName: String?) {
        LogUtil.i("$TAG --->removeEventListener --->params: $eventName")
        val instance: HybridInstance? = mInstance
        instance?.removeEventListener(eventName)
    }


}
