/*
 * Runs HTTP requests that a web page describes in JSON and returns the results to the page, and it
 * holds per-view state for the initial page data. handleHttpReq reads method, url and requestParam
 * and starts a form request for "0" or a JSON-body request for "1". On success the page receives
 * the server object with httpCode 200; on failure it receives an object holding a negative code or
 * the server code, and the optional Dispatcher is notified either way. response2Js sends the
 * initial-data id into the view's helper cache followed by loadData, and it sends any other id to
 * sendResponse.
 */
package com.soldador.axxolcomm.web.tools

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import com.soldador.axxolcomm.AxxOlBaseRequestParams
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.web.bridge.Dispatcher
import com.soldador.axxolcomm.web.view.OLWebView
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSStringCallback
import com.lzy.okgo.model.Response

class InitialWebDataHelper {

    var isWebPagePrepared: Boolean = false

    /**
     * Holds the latest non-empty response for the initial-data request. It is set by
     * cacheServerData and cleared by removeCache.
     */
    var tmpDataCache: JSONObject? = null
    /**
     * Becomes true only after a successful response in handleHttpReq, through the requesting
     * view's helper; failures leave it unchanged.
     */
    var isServerDataPrepared: Boolean = false

    companion object {

        internal const val TAG = "InitialWebDataHelper"
        /**
         * A callback id that marks a request as the initial page-data fetch, so response2Js caches
         * the result instead of answering a JS callback.
         */
        private const val initialWebDataCallbackId = "-100"

        /**
         * Passes no dispatcher, so only the view's cache and loadData see the outcome.
         */
        fun handleInitData(webView: OLWebView?, reqParam: String?) {
            LogUtils.iTag(TAG, " handleInitData() called, reqParam = $reqParam")
            handleHttpReq(webView, "initData", reqParam, initialWebDataCallbackId, null)
        }

        fun handleHttpReq(
            webView: OLWebView?,
            actionName: String?,
            reqParam: String?,
            callbackId: String?,
            dispatcher: Dispatcher?
        ) {
            // Shared by every failure path, including the asynchronous callbacks below, and it
            // carries only httpCode.
            val responseObj = JSONObject()
            // Declared outside try so the catch and callback logs can report it; it stays empty if
            // parsing fails before url is read.
            var url: String? = ""
            try {
                // Malformed JSON throws here, and the outer catch answers with errorCode3 (-102).
                val paramsObject = JSON.parseObject(reqParam)
                val method = paramsObject.getString("method")
                url = paramsObject.getString("url")
                // A missing or empty url answers at once with errorCode2 (-101) and returns before
                // any request is built.
                if (url == null || "" == url) {
                    responseObj["httpCode"] = errorCode2
                    dispatcher?.httpReqFailed?.invoke(url, "url is null!")
                    response2Js(callbackId, webView, actionName, responseObj)
                    val logText = "gsFetch error," +
                            " requestUrl = $url," +
                            " reqParams = $reqParam," +
                            " url is null!!!"
                    LogUtils.eTag(TAG, logText)
                    LogUtils.file(TAG, logText)
                    ReportLog.error(TAG, logText)
                    return
                }

                val callback = object : GSStringCallback() {
                    // The body must be readable as a JSON object; it reaches the page with
                    // httpCode 200 added, e.g. {"a":1} gains "httpCode":200.
                    override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
                        try {
                            val logText = "gsFetch success," +
                                    " url = $url" +
                                    " reqParams = $reqParam," +
                                    " code = $code," +
                                    " result = $result"
                            val resultObj = JSON.parseObject(result)
                            resultObj["httpCode"] = 200
                            // Readiness is marked on the requesting view's helper before the page
                            // is notified.
                            webView?.initialWebDataHelper()?.isServerDataPrepared = true
                            LogUtils.iTag(TAG, logText)
                            LogUtils.file(TAG, logText)
                            dispatcher?.httpReqSuccess?.invoke(url, result)
                            response2Js(callbackId, webView, actionName, resultObj)
                        } catch (e: Exception) {
                            val logText = "gsFetch error," +
                                    " requestUrl = $url," +
                                    " parse data error," +
                                    " reqParams = $reqParam," +
                                    " info = ${e.message}"
                            LogUtils.eTag(TAG, logText)
                            LogUtils.file(TAG, logText)
                            ReportLog.error(TAG, logText)
                            responseObj["httpCode"] = errorCode1
                            dispatcher?.httpReqFailed?.invoke(url ?: "", e.message ?: "")
                            response2Js(callbackId, webView, actionName, responseObj)
                        }
                    }

                    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                        val logText = "gsFetch error," +
                                " requestUrl = $url," +
                                " reqParams = $reqParam," +
                                " code = $code," +
                                " message = $message"
                        // The code from the network layer is passed to the page unchanged as
                        // httpCode.
                        responseObj["httpCode"] = code
                        dispatcher?.httpReqFailed?.invoke(url ?: "", message ?: "")
                        response2Js(callbackId, webView, actionName, responseObj)
                        LogUtils.eTag(TAG, logText)
                        LogUtils.file(TAG, logText)
                        ReportLog.error(TAG, logText)
                    }
                }

                val requestParamObj = paramsObject.getJSONObject("requestParam")
                // Only "0" and "1" start a request; any other method returns without answering the
                // page.
                when (method) {
                    "0" -> {
                        // For a form-style request, each non-empty key becomes a string entry,
                        // e.g. {"id":5} gives id -> "5", before the shared base params are merged
                        // by getJson.
                        val paramsMap = java.util.HashMap<String, String>()
                        // A missing requestParam is null, so iterating it throws and ends in the
                        // outer catch.
                        for ((key, value) in requestParamObj) {
                            if (key != null && "" != key) {
                                paramsMap[key] = value.toString()
                            }
                        }
                        val requestJson = AxxOlBaseRequestParams().getJson(paramsMap)
                        GSRequest.startRequest(url, 0, requestJson, reqTag, callback)
                    }
                    "1" -> {
                        // For a JSON-body request, the whole requestParam object goes through
                        // getJson and is sent as one JSON string.
                        val needAddJson = AxxOlBaseRequestParams().getJson(requestParamObj)
                        GSReqJsonReqExtension.startRequest(url, needAddJson.toJSONString(), reqTag, callback)
                    }
                }
            } catch (e: Exception) {
                // A synchronous failure, such as bad JSON or a throw while starting the request,
                // answers with errorCode3 (-102).
                val logText = "gsFetch error," +
                        " requestUrl = $url," +
                        " reqParams = $reqParam," +
                        "  errInfo = ${e.message}"
                responseObj["httpCode"] = errorCode3
                dispatcher?.httpReqFailed?.invoke(url ?: "", e.message ?: "")
                response2Js(callbackId, webView, actionName, responseObj)
                LogUtils.eTag(TAG, logText)
                LogUtils.file(TAG, logText)
                ReportLog.error(TAG, logText)
            }
        }

        /**
         * Nothing is delivered when webView is null. For the initial id, loadData runs even when
         * cacheServerData kept nothing.
         */
        internal fun response2Js(callbackId: String?, webView: OLWebView?, actionName: String?, responseObj: JSONObject?) {
            when (callbackId) {
                // 进入页面时的请求
                initialWebDataCallbackId -> {
                    webView?.initialWebDataHelper()?.cacheServerData(responseObj)
                    webView?.loadData(actionName)
                }
                else -> webView?.sendResponse(actionName, responseObj, callbackId)
            }
        }

        /**
         * Normalises a value into a fastjson object or array where possible. null becomes an empty
         * JSONObject, and org.json or Gson objects and arrays are reparsed from their text,
         * falling back to empty containers if that fails. Any other type is returned as is.
         */
        fun convertData(data: Any?): Any? {
            var paramsObj: Any? = data
            when (data) {
                null -> paramsObj = JSONObject()
                is String -> {
                    // An empty string becomes an empty JSONObject, and a string that looks like
                    // JSON is parsed, e.g. "[1,2]" becomes a JSONArray. Other strings stay as
                    // text.
                    paramsObj = if (data.isNullOrEmpty()) {
                        JSONObject()
                    } else {
                        data
                    }
                    try {
                        if (getJSONType(data)) {
                            paramsObj = JSON.parse(data)
                        }
                    } catch (e: Exception) {
                        // If parsing fails, the raw string set above is kept.
                        e.printStackTrace()
                    }
                }
                is org.json.JSONObject -> {
                    paramsObj = try {
                        JSON.parseObject(data.toString())
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    if (null == paramsObj) {
                        paramsObj = JSONObject()
                    }
                }
                is com.google.gson.JsonObject -> {
                    paramsObj = try {
                        JSON.parseObject(data.toString())
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    if (null == paramsObj) {
                        paramsObj = JSONObject()
                    }
                }
                is org.json.JSONArray -> {
                    paramsObj = try {
                        JSON.parseArray(data.toString())
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    if (null == paramsObj) {
                        paramsObj = com.alibaba.fastjson.JSONArray()
                    }
                }
                is com.google.gson.JsonArray -> {
                    paramsObj = try {
                        JSON.parseArray(data.toString())
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    if (null == paramsObj) {
                        paramsObj = com.alibaba.fastjson.JSONArray()
                    }
                }
                else -> {
                }
            }

            return paramsObj
        }


        /**
         * Checks only the outer brackets after trimming spaces and control characters, so "{oops}"
         * passes and is left for the parser to reject. Null or blank input gives false.
         */
        fun getJSONType(str: String?): Boolean {
            if (str.isNullOrBlank()) {
                return false
            }
            val strTrim = str.trim { it <= ' ' }
            if (strTrim.startsWith("{") && strTrim.endsWith("}")) {
                return true
            } else if (strTrim.startsWith("[") && strTrim.endsWith("]")) {
                return true
            }
            return false
        }


        /**
         * These are the httpCode values for failures: -100 for an unreadable success body, -101
         * for a missing url, and -102 for an exception before or while starting the request.
         */
        const val errorCode1 = -100
        const val errorCode2 = -101
        const val errorCode3 = -102

        /**
         * A tag attached to each request that handleHttpReq starts.
         */
        const val reqTag = "tol_base_web_h5Req"
    }

    /**
     * Null or empty input is ignored and any earlier cache stays. Failure responses still carry
     * httpCode, so they are cached too.
     */
    fun cacheServerData(data: JSONObject?) {
        if (data.isNullOrEmpty()) {
            return
        }
        tmpDataCache = data
    }

    /**
     * Reading does not clear the cache; only removeCache does.
     */
    fun getCacheData(): JSONObject? {
        return tmpDataCache
    }

    fun removeCache() {
        tmpDataCache = null
    }

}
