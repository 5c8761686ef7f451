/*
 * Dispatches calls from the hybrid page to the host. The param string is parsed as JSON, and its
 * "functionName" is matched case-insensitively against getData, gsPop and gsFetch. getData replies
 * with the host's list parameters. gsPop replies with an empty string and then asks the host to
 * hide the list. gsFetch with method 1 and a requestParam hands the callback to the host's
 * request. Unknown names, other methods and parse errors answer with an empty string.
 */
package com.soldador.newgrouplive.ui.interaction.js

import com.soldador.newgrouplive.ui.interaction.js.inter.InteractionListJsCallBack
import com.soldador.weex.component.BaseJavaScriptModule
import com.soldador.weex.hy.GSHybridCallback
import org.json.JSONObject

class InteractionListJsModule(private val jsCallBack: InteractionListJsCallBack) :
    BaseJavaScriptModule() {
    override fun getModuleName(): String = "newGroupLive"

    override fun dealWithHyEvent(param: String?, callback: GSHybridCallback?) {
        super.dealWithHyEvent(param, callback)
        try {
            val dataJson = JSONObject(param)
            val funcName = dataJson.getString("functionName")
            if ("getData".equals(funcName, true)) {
                //获取数据
                callback?.callback(jsCallBack.getInteractionListParam())
            } else if ("gsPop".equals(funcName, true)) {
                //关闭当前列表
                callback?.callback("")
                jsCallBack.showInternalListFragment(false)
            } else if ("gsFetch".equals(funcName, true)) {
                // getJSONObject throws rather than returning null when "param" is missing, so that
                // case ends in the catch block's empty reply.
                val param = dataJson.getJSONObject("param")
                if (param != null) {
                    val url = param.getString("url")
                    // optInt gives 0 when "method" is absent or not a number, so such fetches get
                    // the empty reply.
                    val method = param.optInt("method")
                    // 1 为 POST 方式
                    if (method == 1) {
                        if (param.has("requestParam")) {
                            jsCallBack.reqInteractiveDetail(
                                url,
                                param.optJSONObject("requestParam"),
                                callback,
                                false
                            )
                        } else {
                            callback?.callback("")
                        }
                    } else {
                        callback?.callback("")
                    }
                }
            } else {
                callback?.callback("")
            }

        } catch (e: Exception) {
            e.printStackTrace()
            callback?.callback("")
        }
    }
}
