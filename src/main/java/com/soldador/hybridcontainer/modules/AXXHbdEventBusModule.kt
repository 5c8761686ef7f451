/*
 * Turns messages from page script into EventBean posts on the default EventBus. Each overload
 * parses a JSON string such as {"what":3,"params":{"id":1}}. It copies what into the bean, tags
 * the params object with from="h5" and sets that object as the bean's obj. The two-argument
 * overload does the same work as the one-argument one.
 */
package com.soldador.hybridcontainer.modules

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.soldador.hybridcontainer.modules.base.AXXBaseModule
import com.soldador.weex.util.JSMethod
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.solvadex.base.event.EventBean
import com.solvadex.base.log.LogUtil
import org.greenrobot.eventbus.EventBus

class AXXHbdEventBusModule : AXXBaseModule() {
    override fun getModuleName(): String {
        return "hbdEventBus"
    }

    @JSMethod(uiThread = true)
    fun sendMessage(params: String?) {
        LogUtil.i("$TAG --->sendMessage --->params: $params")
        params?.let {
            try {
                val json = JSON.parseObject(it)
                // Skips the post when the parse result is null.
                json?.let {
                    // fastjson gives 0 for a missing what, so {"params":{}} posts an event with
                    // what 0.
                    val what = it.getIntValue("what")
                    // A missing params becomes an empty object so the from tag can still be added.
                    // {"what":3} posts obj {"from":"h5"}, and a from key sent by script is
                    // overwritten.
                    val jsonObject = it.getJSONObject("params") ?: JSONObject()
                    jsonObject.put("from","h5")
                    val eventBean = EventBean()
                    eventBean.what = what
                    eventBean.obj = jsonObject
                    // Each subscriber gets the bean on the thread its own subscription mode
                    // chooses.
                    EventBus.getDefault().post(eventBean)
                }
            } catch (e: Exception) {
            }
        }
    }

    @JSMethod(uiThread = true)
    fun sendMessage(
        params: String?,
        callback: CallBackFunction?
    ) {
        // Parsing, tagging and posting below match the one-argument overload step for step.
        LogUtil.i("$TAG --->sendMessage --->params: $params")
        params?.let {
            try {
                val json = JSON.parseObject(it)
                json?.let {
                    val what = it.getIntValue("what")
                    val jsonObject = it.getJSONObject("params") ?: JSONObject()
                    jsonObject.put("from","h5")
                    val eventBean = EventBean()
                    eventBean.what = what
                    eventBean.obj = jsonObject
                    EventBus.getDefault().post(eventBean)
                }
            } catch (e: Exception) {
            }
        }
    }
}
