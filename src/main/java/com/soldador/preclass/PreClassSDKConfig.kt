/*
 * Implements the SDK contract for the pre-class library with a fixed version and name, a no-op
 * init, PreClassApi's URL list and a header map. getHeaders builds a new map on each call from the
 * current values in STBaseConstants and SDKConfig, so the timestamps, token and signature are
 * recomputed every time. configRequestHeader copies each entry of that map onto an outgoing
 * request.
 */
package com.soldador.preclass

import android.app.Application
import android.text.TextUtils
import com.solvadex.base.GSBaseConstants
import com.brararel.SDK
import com.brararel.SDKConfig
import com.brararel.base.STBaseConstants
import com.lzy.okgo.request.base.Request
import java.util.Locale

object PreClassSDKConfig : SDK {
    override fun getVersion(): String {
        return "1.0.0"
    }

    override fun init(application: Application) {}

    override fun configSdkName(): String {
        return "GSPreClassLib"
    }

    override fun configRequestHeader(request: Request<*, out Request<*, *>>) {
        val header: Map<String, String> = getHeaders()
        for ((key, value) in header) {
            request.headers(key, value)
        }
    }

    override fun getApis(): ArrayList<String> {
        // PreClassApi builds its list as an ArrayList, so this cast succeeds and returns that same
        // list object.
        return PreClassApi.arrayList as ArrayList<String>
    }

    override fun getHeaders(): Map<String, String> {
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
        // Milliseconds since the epoch, read separately from the signing timestamp below, so the
        // two values can differ.
        headers["Api-Request-Time"] = "" + System.currentTimeMillis()
        if (!TextUtils.isEmpty(GSBaseConstants.channel)) {
            headers["channel"] = STBaseConstants.channel
        }

        if (!TextUtils.isEmpty(STBaseConstants.Token)) {
            headers["token"] = STBaseConstants.Token
            // The token is also stored under a key named by getPassportFlag, which falls back to
            // an empty key when that is null.
            headers[SDKConfig.getPassportFlag() ?: ""] = STBaseConstants.Token
        }

        headers["client_id"] = SDKConfig.getSDKClientId() ?: ""

        if (null != SDKConfig.getSDKToken()) {
            val tokenType: String? = SDKConfig.getSDKToken()?.token_type
            val accessToken: String? = SDKConfig.getSDKToken()?.access_token
            // Requiring more than one character keeps substring(1) non-empty. A type such as
            // bearer becomes B plus earer, followed directly by the access token.
            if (tokenType != null && tokenType.length > 1) {
                val typeHead: String = tokenType.substring(0, 1)
                val typeTail: String = tokenType.substring(1)
                headers["Authorization"] = typeHead.uppercase(Locale.getDefault()) + typeTail + accessToken
            }
        }

        val timestamp: Long = System.currentTimeMillis()
        val callerId = "prestudy"
        // The signed input joins userId, the fixed caller id and the timestamp, so userId 42 at
        // 1000 gives 42prestudy1000.
        val sign = STBaseConstants.userId + callerId + timestamp
        // The signature uses getSignSecret, or an empty secret when none is set, and is placed
        // after the other three fields.
        val sign_auth = "studentId:" + STBaseConstants.userId + ",callerId:" + callerId +
                ",timestamp:" + timestamp + ",sign:" + SDKConfig.sign(sign, SDKConfig.getSignSecret() ?: "")
        headers["sign_auth"] = sign_auth

        // The client id and the signature string are repeated under alternate key names.
        headers["clientid"] = SDKConfig.getSDKClientId() ?: ""
        headers["signauth"] = sign_auth
        if (!TextUtils.isEmpty(STBaseConstants.businessUserId)) {
            headers["userId"] = STBaseConstants.businessUserId
        }
        if (!TextUtils.isEmpty(STBaseConstants.userId)) {
            headers["axgStudentId"] = STBaseConstants.userId
        }

        return headers
    }

    override fun getBaseUrl(): String {
        return "https://openapi.example/xsd/"
    }
}
