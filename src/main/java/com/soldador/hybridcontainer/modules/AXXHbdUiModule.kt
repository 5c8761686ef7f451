package com.soldador.hybridcontainer.modules

import com.alibaba.fastjson.JSON
import com.soldador.hybridcontainer.utils.HybridContainerCollector
import com.soldador.hybridcontainer.modules.base.AXXBaseModule
import com.soldador.weex.util.JSMethod
import com.solvadex.utils.ToastUtil

/**
 * 页面的界面操作：吐司、加载框
 */
class AXXHbdUiModule : AXXBaseModule() {
    override fun getModuleName(): String {
        return "hbdUI"
    }

    /**
     * @param params {"message":"..."}
     */
    @JSMethod(uiThread = true)
    fun showToast(params: String?) {
        val message = try {
            JSON.parseObject(params)?.getString("message")
        } catch (e: Exception) {
            null
        }
        if (!message.isNullOrEmpty()) {
            ToastUtil.showToast(message)
        }
    }

    @JSMethod(uiThread = true)
    fun showLoading() {
        HybridContainerCollector.getInstance().currentContainer?.showLoading()
    }

    @JSMethod(uiThread = true)
    fun hideLoading() {
        HybridContainerCollector.getInstance().currentContainer?.hideLoading()
    }
}
