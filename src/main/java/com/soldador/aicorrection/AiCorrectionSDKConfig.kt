/*
 * Registers the AI correction library as an SDK. It reports the library's name and version, the
 * endpoint list from AiCorrectionApi and the base URL from the shared config manager. It also
 * builds the HTTP headers for outgoing requests. The header map is rebuilt from STBaseConstants
 * each time it is read, so token or user changes show up on the next request. init does no work.
 */
package com.soldador.aicorrection

import android.app.Application
import android.text.TextUtils
import com.solvadex.InitBaseLib
import com.solvadex.base.GSBaseConstants
import com.brararel.SDK
import com.brararel.SDKConfig
import com.brararel.base.STBaseConstants
import com.lzy.okgo.request.base.Request

object AiCorrectionSDKConfig : SDK {

    override fun configSdkName(): String {
        return "GSAiCorrectionLib"
    }

    override fun getVersion(): String {
        return "1.0.0"
    }

    override fun init(application: Application) {}

    override fun getApis(): ArrayList<String> {
        // The cast returns the same list object, not a copy, so changes made by a caller reach
        // AiCorrectionApi.arrayList.
        return AiCorrectionApi.arrayList as ArrayList<String>
    }

    override fun getBaseUrl(): String {
        return InitBaseLib.getInstance().configManager.baseUrl
    }

    override fun configRequestHeader(request: Request<*, out Request<*, *>>) {
        // Each entry of the header map is set on the OkGo request one by one.
        for ((key, value) in headers) {
            request.headers(key, value)
        }
    }

    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        // Fixed values sent on every request, whatever the device or user state.
        headers["User-Agent"] = "WeAppPlusPlayground/1.0"
        headers["appId"] = "1"
        headers["X-Requested-With"] = "X-Requested-With"
        headers["Content-Type"] = "application/json;charset=UTF-8"

        headers["apiVersion"] = STBaseConstants.apiVersion
        headers["appVersionName"] = STBaseConstants.deviceInfoBean.appVersion
        headers["x-appVersion"] = STBaseConstants.deviceInfoBean.appVersion
        headers["systemType"] = STBaseConstants.deviceInfoBean.systemType
        // The string template turns a non-String value into text, and a null becomes the text
        // "null".
        headers["systemVersion"] = "${STBaseConstants.deviceInfoBean.systemVersion}"

        headers["deviceId"] = STBaseConstants.deviceInfoBean.deviceId
        // deviceType is sent with the same value as systemType.
        headers["deviceType"] = STBaseConstants.deviceInfoBean.systemType
        if(!TextUtils.isEmpty(GSBaseConstants.channel)){
            headers["channel"] = STBaseConstants.channel
        }
        // The token is also sent under the key configured as the passport flag
        if (!TextUtils.isEmpty(STBaseConstants.Token)) {
            headers["token"] = STBaseConstants.Token
            headers[SDKConfig.passportFlag ?: ""] = STBaseConstants.Token
        }
        // userId is sent only once a business user id is known.
        if (!TextUtils.isEmpty(STBaseConstants.businessUserId)) {
            headers["userId"] = STBaseConstants.businessUserId
        }

        return headers
    }
}
