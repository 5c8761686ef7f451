package com.soldador.hybridcontainer.modules

import com.github.lzyzsd.jsbridge.CallBackFunction
import com.soldador.hybridcontainer.HybridUtil
import com.soldador.hybridcontainer.modules.base.AXXBaseModule
import com.soldador.weex.util.JSMethod

/**
 * 当前用户：HybridUtil.updateUser 设置的用户信息
 */
class AXXHbdUserModule : AXXBaseModule() {
    override fun getModuleName(): String {
        return "hbdUser"
    }

    @JSMethod(uiThread = false)
    fun getUserInfo(callback: CallBackFunction?) {
        callback?.onCallBack(HybridUtil.getUser()?.toJSONString() ?: "{}")
    }
}
