/*
 * Sends blocking OkGo POST requests and turns every outcome into an HttpResponseParse instead of
 * throwing. startRequest first returns a failure without sending on an empty url, no network or a
 * refused proxy. It then puts the configured base url in front of relative paths, adds common
 * parameters, passes them through the request interceptor and posts them as a form, a JSON string
 * or a JSONObject. convertResponse reads the code and body. parseResult asks passport to refresh
 * the token on listed error codes, normalises the envelope through response() and converts the
 * body to the requested class.
 */
package com.soldador.studycenter.mvp.dao

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.soldador.axxolcomm.AxxOlBaseRequestParams
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.UtilsInitializer
import com.soldador.passport.PassportAPI
import com.soldador.studycenter.data.HttpResponseParse
import com.soldador.studycenter.utils.MobileUtils
import com.soldador.studycenter.utils.SCReportLog
import com.solvadex.InitBaseLib
import com.solvadex.base.GSBaseApplication
import com.solvadex.base.GSBaseConstants
import com.solvadex.base.log.LogUtil
import com.solvadex.net.BodyType
import com.solvadex.net.GSRequest
import com.brararel.base.STBaseApplication
import com.lzy.okgo.OkGo
import com.lzy.okgo.request.PostRequest
import okhttp3.Response
import org.json.JSONObject
import java.util.HashMap

/**
 * Description : 简单的okgo的请求
 **/
object OkGoRequest {
    /**
     * These failCode values mark a request that got no server reply: unsupported proxy, empty url,
     * no network, and an exception while sending.
     */
    val FAIL_CODE_UNSUPPORT_PROXY = "-10000"
    val FAIL_CODE_URL_EMPTY = "-10001"
    val FAIL_CODE_NETWORK_DISPOSE = "-10002"
    val FAIL_CODE_NETWORK_EXCEPTION = "-10003"
    /**
     * This is the event name under which reportError logs the url and params of a request rejected
     * before sending.
     */
    val STUDY_CENTER_ERROR = "studyCenter"

    /**
     * @param url  如果是http开头，不校验环境生成baseurl
     * @param covertClass  校验response data的class
     */
    fun <T> startRequest(url: String, @BodyType.TYPE contentType: Int, params: Map<String, String>, covertClass: Class<T>, tag: String = "default"): HttpResponseParse<T> {
        // The parameter is shadowed so that a relative path can be expanded with the base url
        // further down.
        var url = url

        //check url
        if (TextUtils.isEmpty(url)) {
            val failResponse = HttpResponseParse<T>()
            failResponse.failMsg = "url is empty"
            failResponse.isSuccess = false
            failResponse.failCode = FAIL_CODE_URL_EMPTY
            reportError(url, params)
            return failResponse
        }

        //check network
        val gsApplication: GSBaseApplication = STBaseApplication.getApplication()
        // When no network type is reported, nothing is sent and FAIL_CODE_NETWORK_DISPOSE is
        // returned.
        if (MobileUtils.getAPNType(gsApplication) == MobileUtils.NONE_TYPE) {
            val failResponse = HttpResponseParse<T>()
            failResponse.failMsg = "network disconnect"
            failResponse.isSuccess = false
            failResponse.failCode = FAIL_CODE_NETWORK_DISPOSE
            reportError(url, params)
            return failResponse
        }

        //check proxy
        if (RequestProxy.isProxy() && !GSBaseConstants.isDebug && !GSBaseConstants.isSupportProxy) {
            val failResponse = HttpResponseParse<T>()
            failResponse.failMsg = "unSupport proxy mode"
            failResponse.isSuccess = false
            failResponse.failCode = FAIL_CODE_UNSUPPORT_PROXY
            reportError(url, params)
            return failResponse
        }

        //check url is Complete url
        if (!url.startsWith("http")) {
            url = InitBaseLib.getInstance().getConfigManager().getBaseUrl() + url
        }


        // 公共部分参数
        val tempParams = HashMap<String, String>()
        // The caller's params are copied into a new map before the common-parameter step builds
        // the JSON from it.
        tempParams.putAll(params)
        val json = AxxOlBaseRequestParams().getJson(tempParams)

        //请求参数格式转换
        val map = GSRequest.getRequestInterceptor().request(json) as HashMap<String, String>
        if (map != null) {
            LogUtil.w("请求数据$map" + url)
        }

        val postRequest = OkGo.post<String>(url)
        // The configured header provider, if any, adds its headers before the request executes.
        if (InitBaseLib.getInstance().getRequestHeader() != null) {
            InitBaseLib.getInstance().getRequestHeader().setRequestHeader(postRequest)
        }

        var response: Response? = null
        try {
            // Type 1 sends form params, type 2 a JSON string of the map, and type 3 the same map
            // as an org.json JSONObject. Each runs synchronously under the given tag.
            when (contentType) {
                1 -> {
                    response = postRequest.tag(tag).params(map).execute()
                }
                2 -> {
                    response = postRequest.tag(tag).upJson(JSON.toJSONString(map)).execute()
                }
                3 -> {
                    val jsonObject = JSONObject(JSON.toJSONString(map))
                    response = postRequest.tag(tag).upJson(jsonObject).execute()
                }
                else -> println("The contentType is $contentType not be supported  ")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val failResponse = HttpResponseParse<T>()
            failResponse.failMsg = e.message
            failResponse.isSuccess = false
            failResponse.failCode = FAIL_CODE_NETWORK_EXCEPTION
            return failResponse
        }

        //处理返回值
        return convertResponse(response, covertClass)
    }

    /**
     * A null response, a missing body or a response that was never sent (an unsupported
     * contentType) all end as an empty string. parseResult then returns its "body is empty"
     * failure, and the -1 code is never stored.
     */
    fun <T> convertResponse(response: Response?, covertClass: Class<T>): HttpResponseParse<T> {
        return response?.run {
            val httpCode = response.code()
            val body = response.body()?.string() ?: ""
            parseResult(body, httpCode, covertClass)
        } ?: parseResult("", -1, covertClass)

    }

    /**
     * Called only by the three checks that stop startRequest before sending.
     */
    private fun reportError(url: String, params: Map<String, String>) {
        val props = JSONObject()
        props.put("url", url)
        props.put("params", params)
        SCReportLog.error(STUDY_CENTER_ERROR, props)
    }

    /*处理数据部分*/
    private fun <T> parseResult(mResponse: String, httpCode: Int, covertClass: Class<T>): HttpResponseParse<T> {
        // The body text is read twice. A fastjson pass looks for a passport errorCode, and its
        // errors are only printed. An org.json pass through response() then fills the result, and
        // its errors mark the result failed.
        val parseResponse: HttpResponseParse<T> = HttpResponseParse()

        // An empty body returns with only failMsg and isSuccess set, so status, httpCode and body
        // keep their defaults.
        if (TextUtils.isEmpty(mResponse)) {
            parseResponse.failMsg = "body is empty"
            parseResponse.isSuccess = false
            ReportLog.error("passPort", "passPort mResponse is null")
            return parseResponse
        }
        // passport 返回特定错误码时，通知 passport 刷新 token
        try {
            val jsonObject = JSON.parseObject(mResponse)
            val code = jsonObject.getString("errorCode")
            val message = jsonObject.getString("message")
            if (code != null) {
                ReportLog.log("passPort", "errorCode = $code message =$message")
                NGLog.d("passPortError, errorCode = $code message =$message")
            }
            // The token refresh runs only when isBeixiao() is true and errorCode is one of 1003,
            // 1006, 1007, 1009, 1012, 1013 or 1014. Passport receives the raw code and message.
            if (UtilsInitializer.isBeixiao() && ("1003" == code || "1006" == code || "1007" == code || "1009" == code ||
                            "1013" == code || "1012" == code || "1014" == code)) {
                PassportAPI.getInstance().refreshTokenCallback(code, message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // response() maps any envelope to fixed keys, so the reads below always find msg,
            // code, failCode, failMsg, success, timestamp and body.
            val ret = response(JSONObject(mResponse))
            LogUtil.v(ret.toString())

            //原data里面如果有一个msg属性
            val msg = ret.optString("msg", "")
            parseResponse.comparableMsg = msg

            // code carries the server status only on success, because response() leaves it empty
            // on failure.
            parseResponse.status = ret.optString("code", "")
            parseResponse.failCode = ret.optString("failCode", "")
            parseResponse.failMsg = ret.optString("failMsg", "")
            parseResponse.isSuccess = ret.optBoolean("success", false)
            parseResponse.timestamp = ret.optLong("timestamp", 0L)
            parseResponse.httpCode = httpCode

            val body = ret.optString("body")

            if (body != null && body!!.length > 0) {
                try {
                    // If covertClass is String, a body such as {"id":1} is stored as that text.
                    // Any other class goes through the configured converter, and a conversion
                    // error marks the result failed with the error message.
                    if (covertClass == String::class.java) {
                        parseResponse.body = body as T
                    } else {
                        parseResponse.body = GSRequest.getConverterFactory().StringToObjectConverter(covertClass).convert(body)
                    }
                } catch (e: Exception) {
                    parseResponse.failMsg = e.message
                    parseResponse.isSuccess = false
                }

            } else {
                // With an empty body, isSuccess keeps the server value, so a successful reply can
                // still have a null body.
                parseResponse.body = null
            }
        } catch (e: Exception) {
            // A reply that is not a JSON object fails here before httpCode is set, and keeps the
            // parser message as failMsg.
            parseResponse.failMsg = e.message
            parseResponse.isSuccess = false
        }

        LogUtil.v(parseResponse.toString())
        return parseResponse
    }

    /**
     * success, timestamp and the payload are always copied. msg and status are copied only on
     * success, and failCode and failMsg only on failure, with the other branch left as empty
     * strings. Example: {"success":false,"failCode":"E1","data":"","body":"x"} yields failCode E1,
     * an empty msg and code, and body x.
     */
    @Throws(java.io.IOException::class, org.json.JSONException::class)
    fun response(jsonObject: JSONObject): JSONObject {
        val ret: JSONObject
        val success = jsonObject.optBoolean("success", false)
        val timestamp = jsonObject.optLong("timestamp", 0)
        val errorCode = jsonObject.optString("errorCode")
        val statusCode: Int = jsonObject.optInt("status", 0)
        var msg = ""
        var code = ""
        var failCode = ""
        var failMsg = ""
        var data: String
        if (success) {//server is success
            msg = jsonObject.optString("msg", "")
            code = jsonObject.optString("status", "")
        } else {//server is fail
            failCode = jsonObject.optString("failCode", "")
            failMsg = jsonObject.optString("failMsg", "")
        }
        //兼容老的方式data
        data = jsonObject.optString("data", "")
        // A missing or empty data falls back to body, so either key can carry the payload.
        if (TextUtils.isEmpty(data)) {
            data = jsonObject.optString("body", "")
        }
        run {
            ret = JSONObject()
            ret.put("success", success)
            ret.put("msg", msg)
            ret.put("code", code)
            ret.put("failCode", failCode)
            ret.put("failMsg", failMsg)
            ret.put("timestamp", timestamp)
            ret.put("body", data)
        }
        //log print
        LogUtil.d("interceptor" + (GSRequest.getConverterFactory().ObjectToStringConverter().convert(ret) as String))

        return ret
    }

}
