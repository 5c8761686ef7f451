/*
 * Implements the SDK interface for the English recite module. It reports the module name, version,
 * base URL and API list, and builds the HTTP headers for each request. configRequestHeader calls
 * getHeaders every time, so device fields, tokens, timestamps and the signed sign_auth value are
 * read from STBaseConstants and SDKConfig when each request is sent.
 */
package com.soldador.englishrecite

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.solvadex.base.GSBaseConstants
import com.brararel.SDK
import com.brararel.SDKConfig
import com.brararel.base.STBaseConstants
import com.lzy.okgo.request.base.Request

object EnglishReciteSDKConfig : SDK {
    override fun configSdkName(): String {
        return "GSEnglishRecite"
    }

    override fun getVersion(): String {
        return "1.0.0"
    }

    override fun init(application: Application) {
    }

    override fun init(context: Context) {
        super.init(context)
    }
    /**
     * Copies every entry of a freshly built getHeaders map onto the request, so time-based and
     * token-based values are recomputed for each call.
     */
    override fun configRequestHeader(request: Request<*, out Request<*, *>>) {
        for ((key, value) in getHeaders()) {
            request.headers(key, value)
        }
    }

    override fun getBaseUrl(): String {
        return "https://openapi.aixuexi.com/xsd/"
    }

    override fun getApis(): ArrayList<String> {
        return EnglishReciteApi.arrayList as ArrayList<String>
    }

    /**
     * Several values go out under two names: app version, system type, client id and sign_auth.
     */
    override fun getHeaders(): Map<String, String> {
        //请求头配置
        val headers = HashMap<String, String>()

        headers["User-Agent"] = "WeAppPlusPlayground/1.0"
        headers["appId"] = "1"
        headers["X-Requested-With"] = "X-Requested-With"
        headers["Content-Type"] = "application/json;charset=UTF-8"
        headers["apiVersion"] = STBaseConstants.apiVersion

        val deviceInfoBean = STBaseConstants.deviceInfoBean
        headers["appVersionName"] = deviceInfoBean.appVersion
        headers["x-appVersion"] = deviceInfoBean.appVersion
        headers["systemType"] = deviceInfoBean.systemType
        headers["systemVersion"] = deviceInfoBean.systemVersion.toString() + ""
        headers["deviceId"] = deviceInfoBean.deviceId
        headers["deviceType"] = deviceInfoBean.systemType

        // Millisecond epoch time, read separately from the timestamp used in the signature below.
        headers["Api-Request-Time"] = System.currentTimeMillis().toString() + ""

        if (!TextUtils.isEmpty(GSBaseConstants.channel)) {
            headers["channel"] = STBaseConstants.channel
        }

        // Token headers are added only when a token is set; the second copy is keyed by the name
        // from SDKConfig.getPassportFlag().
        if (!TextUtils.isEmpty(STBaseConstants.Token)) {
            headers["token"] = STBaseConstants.Token
            headers[SDKConfig.getPassportFlag() ?: ""] = STBaseConstants.Token
        }

        val clientId = SDKConfig.getSDKClientId()
        headers["client_id"] = clientId ?: ""
        val sdkToken = SDKConfig.getSDKToken()
        // Authorization is set only when token_type is longer than one character. Its first letter
        // is upper-cased, the rest is kept, and access_token is appended directly, so a type of
        // bearer yields a value starting with Bearer.
        if (sdkToken?.token_type != null) {
            val tokenType = sdkToken.token_type
            val token = sdkToken.access_token
            if (tokenType?.length ?: 0 > 1) {
                val startType = tokenType?.substring(0, 1)
                val endType = tokenType?.substring(1, tokenType.length)
                headers["Authorization"] = startType?.toUpperCase() + endType + token
            }
        }
        // A single timestamp feeds both the signed string and the timestamp field of sign_auth, so
        // the two always match.
        val nowTimeMills = System.currentTimeMillis()
        val signStr = STBaseConstants.userId + "recitehomework" + nowTimeMills
        val sign_auth = "studentId:" + STBaseConstants.userId + ",callerId:" + "recitehomework" + ",timestamp:" + nowTimeMills + ",sign:" + SDKConfig.sign(signStr, SDKConfig.getSignSecret() ?: "")
        headers["sign_auth"] = sign_auth
        headers["clientid"] = SDKConfig.getSDKClientId() ?: ""
        headers["signauth"] = sign_auth



        // Both user-id headers are left out when their source value is empty.
        if (!TextUtils.isEmpty(STBaseConstants.businessUserId)) {
            headers["userId"] = STBaseConstants.businessUserId
        }
        if (!TextUtils.isEmpty(STBaseConstants.userId)) {
            headers["axgStudentId"] = STBaseConstants.userId
        }
        return headers
    }
}
