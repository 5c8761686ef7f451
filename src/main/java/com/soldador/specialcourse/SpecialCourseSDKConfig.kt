/*
 * Registers the special course library with the host SDK. `init` sets up logging right away and
 * configures the video player only after the SDK keys arrive. `configRequestHeader` copies the map
 * from `getHeaders` onto each request, so every request gets a freshly built set of headers with
 * its own timestamp and signature. All header values come from shared static state in
 * `STBaseConstants` and `SDKConfig`, so they reflect whatever that state holds when the request is
 * configured. `getApis` exposes the endpoint list from `SpecialCourseApi`.
 */
package com.soldador.specialcourse

import android.app.Application
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.renvitix.keys.GetSdkKeyCallback
import com.renvitix.keys.SDKKeys
import com.easefun.polyvsdk.PolyvSDKClient
import com.callerex.gaosil.util.BaseUtils
import com.callerex.gaosil.util.logtrack.AndroidLogcat
import com.solvadex.base.GSBaseConstants
import com.brararel.SDK
import com.brararel.SDKConfig
import com.brararel.base.STBaseConstants
import com.lzy.okgo.request.base.Request
import java.util.Locale

object SpecialCourseSDKConfig : SDK {

    override fun init(application: Application) {
        // Configure the Polyv player once the SDK keys have been fetched
        SDKKeys.getSdkKey(object : GetSdkKeyCallback {
            override fun onSuccess(sdkKey: JSONObject?) {
                // If `sdkKey` is null, `setConfig` receives null. If `getInstance` returns null,
                // the player is not configured and nothing reports it.
                PolyvSDKClient.getInstance()?.let { client ->
                    client.setConfig(sdkKey?.getString("polyvConfig"))
                    client.initSetting(application)
                }
            }
        })
        // These logging calls do not wait for the key callback.
        BaseUtils.init(application)
        // Debug mode defaults to true when `getIsDebug` returns null.
        BaseUtils.debug(SDKConfig.getIsDebug() ?: true)
        BaseUtils.setLogTag("LogTrack")
        BaseUtils.setLogTerminal(AndroidLogcat())
    }

    override fun configRequestHeader(request: Request<*, out Request<*, *>>) {
        // Calls `getHeaders` again for each request rather than caching the map, so time-dependent
        // headers are never reused.
        for ((key, value) in getHeaders()) {
            request.headers(key, value)
        }
    }

    override fun getBaseUrl(): String = "https://openapi.course.example/xsd/"

    override fun getVersion(): String {
        return "1.0.0"
    }

    override fun getHeaders(): MutableMap<String, String> {
        val head: MutableMap<String, String> = HashMap()
        head["User-Agent"] = "WeAppPlusPlayground/1.0"
        head["appId"] = "1"
        head["X-Requested-With"] = "X-Requested-With"
        head["Content-Type"] = "application/json;charset=UTF-8"
        head["apiVersion"] = STBaseConstants.apiVersion
        head["appVersionName"] = STBaseConstants.deviceInfoBean.appVersion
        head["x-appVersion"] = STBaseConstants.deviceInfoBean.appVersion
        head["systemType"] = STBaseConstants.deviceInfoBean.systemType
        head["systemVersion"] = "" + STBaseConstants.deviceInfoBean.systemVersion
        head["deviceId"] = STBaseConstants.deviceInfoBean.deviceId
        head["deviceType"] = STBaseConstants.deviceInfoBean.systemType

        //2 api 请求上报请求时间字段(非body 内统一外的字段）
        head["Api-Request-Time"] = System.currentTimeMillis().toString() + ""

        // 渠道
        if (!TextUtils.isEmpty(GSBaseConstants.channel)) {
            head["channel"] = STBaseConstants.channel
        }

        //3 token 配置,没有token 不下发参数
        if (!TextUtils.isEmpty(STBaseConstants.Token)) {
            head["token"] = STBaseConstants.Token
            // The token is also written under the key returned by `getPassportFlag`; when that is
            // null, the key is an empty string.
            head[SDKConfig.getPassportFlag() ?: ""] = STBaseConstants.Token
        }
        head["client_id"] = SDKConfig.getSDKClientId() ?: ""
        if (SDKConfig.getSDKToken() != null) {
            var token = SDKConfig.getSDKToken()?.token_type
            val tokenAccess = SDKConfig.getSDKToken()?.access_token
            // The token type must be at least two characters long. For example, token type
            // "bearer" with access token "xyz" produces "Bearerxyz", with no separator.
            if (token != null && token.length > 1) {
                val firstWord = token.substring(0, 1)
                val lastWord = token.substring(1, token.length)
                head["Authorization"] = firstWord.uppercase(Locale.getDefault()) + lastWord + tokenAccess
            }
        }

        // The same timestamp appears in both the signed text and the `sign_auth` string. For
        // example, with `userId` 42 and time 1000, the signed text is "42specialcourse1000" and
        // `sign_auth` reads "studentId:42,callerId:specialcourse,timestamp:1000,sign:" followed by
        // the signature.
        val currentTime = System.currentTimeMillis()
        val text = STBaseConstants.userId.toString() + "specialcourse" + currentTime
        val sign_auth =
            "studentId:" + STBaseConstants.userId + ",callerId:specialcourse" + ",timestamp:" + currentTime + ",sign:" + SDKConfig.sign(text, SDKConfig.getSignSecret()?:"")
        // The signature string is written under both `sign_auth` and `signauth`, and the client id
        // under both `client_id` and `clientid`.
        head["sign_auth"] = sign_auth + ""
        head["clientid"] = SDKConfig.getSDKClientId() ?: ""
        head["signauth"] = sign_auth
        if (!TextUtils.isEmpty(STBaseConstants.businessUserId)) {
            head["userId"] = STBaseConstants.businessUserId
        }

        // `userId` is included in the signature even when empty; only this header is skipped in
        // that case.
        if (!TextUtils.isEmpty(STBaseConstants.userId)) {
            head["axgStudentId"] = STBaseConstants.userId
        }

        return head
    }

    override fun configSdkName(): String {
        return "GSpecialCourseLib"
    }

    override fun getApis(): ArrayList<String> {
        // The cast succeeds because the list was created by `arrayListOf`. It returns the shared
        // instance, not a copy.
        return SpecialCourseApi.arrayList as ArrayList<String>
    }

}
