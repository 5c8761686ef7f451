/*
 * Runs HTTP requests on behalf of page script. fetchData parses a JSON request description and
 * picks a GET, a JSON-body POST or a form POST, defaulting to POST with a JSON body. Each of the
 * three private helpers starts the call through GSRequest. On success the callback gets
 * {"status":code,"data":result}, and on failure it gets {"status":code,"statusText":message}. An
 * unsupported method or content type, or an exception while building the request, is answered with
 * a plain text string instead of JSON.
 */
package com.soldador.hybridcontainer.modules

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.soldador.hybridcontainer.modules.base.AXXBaseModule
import com.soldador.weex.util.JSMethod
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSStringCallback
import com.lzy.okgo.model.Response

class AXXHbdNetworkModule : AXXBaseModule() {
    override fun getModuleName(): String {
        return "hbdNetwork"
    }

    @JSMethod(uiThread = true)
    fun fetchData(
        params: String?,
        callback: CallBackFunction?
    ) {
        LogUtil.i("$TAG --->fetchData --->params: $params")
        params?.let {
            try {
                val json = JSON.parseObject(it)
                json?.let {
                    val url = it.getString("url")
                    // With only {"url":"..."} given, functionName falls back to "post" and
                    // contentType to "json", so a JSON POST is sent.
                    val functionName = it.getString("functionName") ?: "post"
                    val contentType = it.getString("contentType") ?: "json"
                    val jsonObject = it.getJSONObject("param")
                    val param = HashMap<String, String>()
                    // Every param value is flattened to its string form for the GET and form
                    // paths. For example {"id":5,"tags":[1,2]} becomes id="5" and tags="[1,2]".
                    jsonObject?.entries?.let { set ->
                        for (mutableEntry in set)
                            param[mutableEntry.key] = mutableEntry.value.toString()
                    }

                    if (functionName == "get") {
                        requestGet(url, param, callback)
                    } else if (functionName == "post") {
                        if (contentType == "json") {
                            // The JSON body is built from the original param object rather than
                            // the flattened map, so nested values keep their types. The cast works
                            // because a fastjson JSONObject is a Map.
                            requestPostByJson(url, org.json.JSONObject(jsonObject as Map<*, *>?), callback)
                        } else if (contentType == "from") {
                            // Only the exact value "from" selects the form-encoded POST; any other
                            // value falls through to the unsupported-contentType reply.
                            requestPostByFrom(url, param, callback)
                        } else {
                            callback?.onCallBack("unsupported contentType: $contentType")
                        }
                    } else {
                        callback?.onCallBack("unsupported functionName: $functionName")
                    }
                }
            } catch (e: Exception) {
                // The reply here is the exception's toString text, not the status JSON, so script
                // has to tell the two shapes apart.
                callback?.onCallBack(e.toString())
            }
        }
    }

    private fun requestGet(url: String, requestParam: Map<String, String>, callback: CallBackFunction?) {
        GSRequest.startGetRequest(url, requestParam, TAG, object : GSStringCallback() {
            // result is stored as a string value, so a JSON body comes back double-encoded. Code
            // 200 with body {"a":1} yields {"status":200,"data":"{\"a\":1}"}, and script must
            // parse data again.
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
                val jsonObject = JSONObject()
                jsonObject["status"] = code
                jsonObject["data"] = result
                callback?.onCallBack(jsonObject.toJSONString())
            }

            // fastjson leaves out null values when serializing by default, so an error with a null
            // message yields just {"status":code}.
            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                val jsonObject = JSONObject()
                jsonObject["status"] = code
                jsonObject["statusText"] = message
                callback?.onCallBack(jsonObject.toJSONString())
            }
        })
    }

    private fun requestPostByJson(url: String, requestParam: org.json.JSONObject?,callback: CallBackFunction?) {
        GSRequest.startRequest(url, requestParam, TAG, object : GSStringCallback() {
            // Same success reply shape as the GET path.
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
                val jsonObject = JSONObject()
                jsonObject["status"] = code
                jsonObject["data"] = result
                callback?.onCallBack(jsonObject.toJSONString())
            }

            // Same error reply shape as the GET path.
            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                val jsonObject = JSONObject()
                jsonObject["status"] = code
                jsonObject["statusText"] = message
                callback?.onCallBack(jsonObject.toJSONString())
            }
        })
    }

    private fun requestPostByFrom(url: String, requestParam: Map<String, String>, callback: CallBackFunction?) {
        // The form path sends the same flattened string map that the GET path uses.
        GSRequest.startPostRequest(url,1,requestParam, TAG, object : GSStringCallback() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
                val jsonObject = JSONObject()
                jsonObject["status"] = code
                jsonObject["data"] = result
                callback?.onCallBack(jsonObject.toJSONString())
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                val jsonObject = JSONObject()
                jsonObject["status"] = code
                jsonObject["statusText"] = message
                callback?.onCallBack(jsonObject.toJSONString())
            }
        })
    }

}
