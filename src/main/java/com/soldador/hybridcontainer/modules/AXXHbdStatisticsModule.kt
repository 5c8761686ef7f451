package com.soldador.hybridcontainer.modules

import com.alibaba.fastjson.JSON
import com.soldador.routerservice.AxxRouterManager
import com.soldador.routerservice.common.bi.IAxxBiLogService
import com.soldador.hybridcontainer.modules.base.AXXBaseModule
import com.soldador.weex.util.JSMethod

/**
 * 页面埋点：点击和页面性能，交给BI日志服务
 */
class AXXHbdStatisticsModule : AXXBaseModule() {
    override fun getModuleName(): String {
        return "hbdStatistics"
    }

    /**
     * @param params {"key":"点击编号","introduction":"说明"}
     */
    @JSMethod(uiThread = false)
    fun click(params: String?) {
        val json = JSON.parseObject(params ?: return) ?: return
        val pageId = currentActivity?.pageId ?: ""
        AxxRouterManager.getInstance().getService(IAxxBiLogService::class.java)
            ?.collectClickLog(pageId, json.getString("key") ?: "", json.getString("introduction") ?: "")
    }

    /**
     * @param params {"type":"...","url":"...","introduction":"..."}
     */
    @JSMethod(uiThread = false)
    fun performance(params: String?) {
        val json = JSON.parseObject(params ?: return) ?: return
        AxxRouterManager.getInstance().getService(IAxxBiLogService::class.java)
            ?.collectPerformanceLog(json.getString("type") ?: "", json.getString("url") ?: "", json.getString("introduction") ?: "")
    }
}
