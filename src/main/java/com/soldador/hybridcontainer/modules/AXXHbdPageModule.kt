/*
 * Handles page navigation and container control for page script. The close methods find containers
 * through the HybridContainerCollector singleton, either the current one, one per page name, or
 * all of them, and call finishContainer on each. pushPage stores the caller's callback on the
 * current activity and then routes through AxxRouterManager according to a type code. The
 * parameter getters reply with a container's pageData. The remaining setters read an integer from
 * JSON and pass it to the current container.
 */
package com.soldador.hybridcontainer.modules

import android.net.Uri
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.soldador.hybridcontainer.base.AXXBaseWebActivity
import com.soldador.hybridcontainer.modules.base.AXXBaseModule
import com.soldador.hybridcontainer.modules.base.IBaseHybridContainer
import com.soldador.hybridcontainer.utils.HybridContainerCollector
import com.soldador.weex.util.JSMethod
import com.soldador.routerservice.AxxRouterManager
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.solvadex.base.log.LogUtil

class AXXHbdPageModule : AXXBaseModule() {
    override fun getModuleName(): String {
        return "hbdPage"
    }

    @JSMethod(uiThread = true)
    fun closePage() {
        LogUtil.i("$TAG --->closePage --->params: 无")
        // Does nothing when no container is current.
        HybridContainerCollector.getInstance().currentContainer?.finishContainer()
    }

    @JSMethod(uiThread = true)
    fun closePage(pageName: String?) {
        LogUtil.i("$TAG --->closePage --->params: $pageName")
        // A null name does nothing, and a name with no registered container finishes nothing.
        pageName?.let {
            val container = HybridContainerCollector.getInstance().getContainerByPageName(it)
            container?.finishContainer()
        }
    }

    @JSMethod(uiThread = true)
    fun closePages(pageNames: String?) {
        LogUtil.i("$TAG --->closePages --->params: $pageNames")
        pageNames?.let {
            try {
                val json = JSON.parseObject(it)
                // Expects {"pageList":["a","b"]}. Each listed page is looked up and finished in
                // list order, and names without a container are skipped. A missing pageList closes
                // nothing.
                json.getJSONArray("pageList")?.let {
                    for (pageName in it) {
                        val container =
                            HybridContainerCollector.getInstance().getContainerByPageName(pageName as String)
                        container?.finishContainer()
                    }
                }
            } catch (e: Exception) {
                // Any failure, such as a string that is not JSON, falls back to closing the
                // current container. Input like "abc" therefore still closes the top page.
                val container = HybridContainerCollector.getInstance().currentContainer
                container?.finishContainer()
            }
        }
    }

    @JSMethod(uiThread = true)
    fun closeAllH5Pages() {
        LogUtil.i("$TAG --->closeAllH5Pages --->params: 无")
        try {
            val containers = HybridContainerCollector.getInstance().getAllContainer()
            containers?.let {
                // Every container the collector returns is finished. An exception during the loop
                // is ignored.
                for (container in containers)
                    container.finishContainer()
            }
        } catch (e: Exception) {

        }

    }

    @JSMethod(uiThread = true)
    fun pushPage(
        params: String?,
        callback: CallBackFunction?
    ) {
        LogUtil.i("$TAG --->pushPage --->params: $params")
        params?.let {
            // The callback is handed to the current activity before parsing, so it is kept even
            // when the request below leads to no navigation.
            callback?.let {
                (currentActivity as AXXBaseWebActivity).callbackFunction = it
            }

            try {
                val json = JSON.parseObject(it)
                json?.let {
                    val url = it.getString("url")
                    val type = it.getString("type")
                    // packageTag defaults to "axx" and is used only by type "2".
                    val packageTag = it.getString("packageTag") ?: "axx"
                    var jsonObjectToParams = it.getJSONObject("params") ?: JSONObject()

                    // Both url and type must be present and non-empty, otherwise nothing is
                    // opened. A type other than "1", "2" or "3" also opens nothing.
                    if (url.isNotEmpty() && type.isNotEmpty()) {
                        // A reparsed copy of params that only the type "1" branch reads. The other
                        // branches serialize the original object.
                        val jsonObject = JSON.parseObject(jsonObjectToParams.toJSONString())
                        when (type) {
                            "1" -> {
                                // 跳转原生
                                val postcard = AxxRouterManager.getInstance().build(url)
                                jsonObject?.let { jsonObjectForNative ->
                                    for (mMutableEntry in jsonObjectForNative.entries)
                                        // Each param becomes a string extra on the route, e.g.
                                        // {"id":7} adds id="7".
                                        postcard.withString(mMutableEntry.key, mMutableEntry.value.toString())
                                }
                                postcard.navigation()
                            }
                            "2" -> {
                                // H5独立包跳转
                                val postcard = AxxRouterManager.getInstance().build("/hybrid/AXXWebActivity")
                                postcard.withString("pageName", url)
                                postcard.withString("packageTag", packageTag)
                                // Params travel URI-encoded, e.g. {"a":"b c"} becomes
                                // %7B%22a%22%3A%22b%20c%22%7D.
                                postcard.withString("data", Uri.encode(jsonObjectToParams.toJSONString()))
                                postcard.navigation()
                            }
                            "3" -> {
                                // H5 跳转
                                val postcard = AxxRouterManager.getInstance().build("/hybrid/AXXWebActivity")
                                postcard.withString("pageName", url)
                                // Same as type "2" but without a packageTag extra.
                                postcard.withString("data", Uri.encode(jsonObjectToParams.toJSONString()))
                                postcard.navigation()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    @JSMethod(uiThread = true)
    fun getCurrentParams(callback: CallBackFunction?) {
        LogUtil.i("$TAG --->getCurrentParams --->params: ${currentContainer?.pageData}")
        // A reply is sent only when currentContainer is non-null and implements
        // IBaseHybridContainer. Otherwise the callback is never called.
        if (currentContainer != null
            && currentContainer is IBaseHybridContainer
        ) {
            callback?.let {
                it.onCallBack(currentContainer.pageData)
            }
        }
    }

    @JSMethod(uiThread = true)
    fun getParamsByPageName(
        pageName: String?,
        callback: CallBackFunction?
    ) {
        LogUtil.i("$TAG --->getParamsByPageName --->params: $pageName")
        // Unlike closePage, this lookup is not made through HybridContainerCollector. A null
        // result or a null callback means no reply.
        val container = getContainerByPageName(pageName)
        if (container != null && callback != null) {
            callback.onCallBack(container.pageData)
        }
    }

    @JSMethod(uiThread = true)
    fun setStatusBarMode(params: String?) {
        LogUtil.i("$TAG --->setStatusBarMode --->params: $params")
        params?.let {
            try {
                val json = JSON.parseObject(it)
                // fastjson yields 0 for a missing mode, so {} still sets mode 0 on the current
                // container.
                var stateColor: Int = json.getIntValue("mode")
                HybridContainerCollector.getInstance().currentContainer?.setStatusBarMode(stateColor)
            } catch (e: Exception) {
            }
        }
    }

    @JSMethod(uiThread = true)
    fun setKeyDownMode(params: String?){
        LogUtil.i("$TAG --->setKeyDownMode --->params: $params")
        params?.let {
            try {
                val json = JSON.parseObject(it)
                val mode: Int = json.getIntValue("mode")
                // The same parsing as setStatusBarMode, with a missing mode likewise sent as 0.
                HybridContainerCollector.getInstance().currentContainer?.setKeyDownMode(mode)
            } catch (e: Exception) {
            }
        }
    }

    @JSMethod(uiThread = true)
    fun updateLoadStatus(params: String?){
        LogUtil.i("$TAG --->updateLoadStatus --->params: $params")
        params?.let {
            try {
                val json = JSON.parseObject(it)
                // A missing status is passed on as 0. With no current container, or with input
                // that is not JSON, nothing happens.
                var status: Int = json.getIntValue("status")
                HybridContainerCollector.getInstance().currentContainer?.updateLoadStatus(status)
            } catch (e: Exception) {
            }
        }
    }

}
