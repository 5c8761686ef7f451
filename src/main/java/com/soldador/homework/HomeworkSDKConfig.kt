/*
 * Supplies the homework module's SDK setup. init starts WeexUtil. getHeaders builds a new header
 * map on each call. It draws on device data and IDs in STBaseConstants, the optional login token,
 * the SDK access token, and a signature that SDKConfig.sign computes over the user ID, caller ID
 * and current time. configRequestHeader copies that map onto an OkGo request. The other overrides
 * return a fixed name, version and base URL, plus the list from HomeworkApi.
 */
package com.soldador.homework

import android.app.Application
import android.text.TextUtils
import com.soldador.weex.WeexUtil
import com.solvadex.base.GSBaseConstants
import com.brararel.SDK
import com.brararel.SDKConfig
import com.brararel.base.STBaseConstants
import com.lzy.okgo.request.base.Request
import java.util.Locale

object HomeworkSDKConfig : SDK {
    override fun init(application: Application) {
        WeexUtil.init(application)
    }

    override fun getHeaders(): Map<String, String> {
        // Holds the header name returned by SDKConfig.getPassportFlag; a null result falls back to
        // an empty string so the map key is never null.
        var passFlag: String? = ""
        val headers: MutableMap<String, String> = HashMap()
        headers["User-Agent"] = "WeAppPlusPlayground/1.0"
        headers["appId"] = "1"
        headers["X-Requested-With"] = "X-Requested-With"
        headers["Content-Type"] = "application/json;charset=UTF-8"
        headers["apiVersion"] = STBaseConstants.apiVersion
        headers["appVersionName"] = STBaseConstants.deviceInfoBean.appVersion
        headers["x-appVersion"] = STBaseConstants.deviceInfoBean.appVersion
        headers["systemType"] = STBaseConstants.deviceInfoBean.systemType
        headers["systemVersion"] = "" + STBaseConstants.deviceInfoBean.systemVersion
        headers["deviceId"] = STBaseConstants.deviceInfoBean.deviceId
        headers["deviceType"] = STBaseConstants.deviceInfoBean.systemType
        headers["Api-Request-Time"] = "" + System.currentTimeMillis()
        if (!TextUtils.isEmpty(GSBaseConstants.channel)) {
            headers["channel"] = STBaseConstants.channel
        }
        // The token and passport-flag headers are added only when a login token exists, and both
        // carry that same token value.
        if (!TextUtils.isEmpty(STBaseConstants.Token)) {
            headers["token"] = STBaseConstants.Token
            passFlag = SDKConfig.getPassportFlag()
            if (null == passFlag) {
                passFlag = ""
            }
            headers[passFlag] = STBaseConstants.Token
        }
        headers["client_id"] = SDKConfig.getSDKClientId() ?: ""
        // Authorization is set only when an SDK token exists and its type has at least two
        // characters; type "bearer" with access token "xyz" yields "Bearerxyz".
        if (SDKConfig.getSDKToken() != null) {
            val token_type: String? = SDKConfig.getSDKToken()?.token_type
            val sdkToken: String? = SDKConfig.getSDKToken()?.access_token
            if (null != token_type && token_type.length > 1) {
                // Token type with its first letter upper-cased, followed by the access token
                val token: String = token_type.substring(0, 1)
                val token_remain: String = token_type.substring(1, token_type.length)
                headers["Authorization"] = token.uppercase(Locale.getDefault()) + token_remain + sdkToken
            }
        }
        // A single timestamp feeds both the signed text and the timestamp field, so they agree;
        // Api-Request-Time above comes from a separate clock read.
        val now = System.currentTimeMillis()
        val key: String = SDKConfig.getSignSecret() ?: ""
        // For userId "42" at time 1700000000000 the signed text is "42homework1700000000000".
        val plainText = STBaseConstants.userId + "homework" + now
        val signAuth = ("studentId:" + STBaseConstants.userId).toString() + ",callerId:homework" + ",timestamp:" + now + ",sign:" + SDKConfig.sign(
            plainText,
            key
        )
        // The same signature goes under two spellings, as the client ID does with client_id and
        // clientid.
        headers["sign_auth"] = signAuth
        headers["clientid"] = SDKConfig.getSDKClientId() ?: ""
        headers["signauth"] = signAuth
        if (!TextUtils.isEmpty(STBaseConstants.businessUserId)) {
            headers["userId"] = STBaseConstants.businessUserId
        }
        if (!TextUtils.isEmpty(STBaseConstants.userId)) {
            // Of the two configs, only this one sends the student ID as axgStudentId.
            headers["axgStudentId"] = STBaseConstants.userId
        }
        return headers
    }

    override fun configRequestHeader(request: Request<*, out Request<*, *>>) {
        // getHeaders is rebuilt for each request, so every call gets a fresh timestamp and
        // signature; HashMap iteration order is unspecified.
        for (entry in getHeaders().entries) {
            request.headers(entry.key, entry.value)
        }
    }

    override fun configSdkName(): String {
        return "GSHomeworkLib"
    }

    override fun getVersion(): String {
        return "1.0.0"
    }

    override fun getApis(): ArrayList<String> {
        return HomeworkApi.getArrayList() as ArrayList<String>
    }

    override fun getBaseUrl(): String {
        return "https://openapi.learning.example/xsd/"
    }
}
