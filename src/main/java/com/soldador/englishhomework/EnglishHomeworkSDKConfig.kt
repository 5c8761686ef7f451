/*
 * Registers the oral homework library with the host SDK: it reports name, version, base URL and
 * the EnglishHomeworkApi endpoint list, and on Application init sets up Weex with the gsaiengine
 * module. getHeaders builds a new map on each call from STBaseConstants and SDKConfig data, so
 * timestamps and the signature are fresh each time.
 */
package com.soldador.englishhomework

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.soldador.englishhomework.module.AXXAiEngineModule
import com.soldador.weex.WeexUtil
import com.solvadex.base.GSBaseConstants
import com.brararel.SDK
import com.brararel.SDKConfig
import com.brararel.base.STBaseConstants
import com.lzy.okgo.request.base.Request
import java.util.Locale

object EnglishHomeworkSDKConfig : SDK {

    override fun getVersion(): String {
        return "1.0.0"
    }

    override fun configSdkName(): String {
        return "GSEnglishHomeworkLib"
    }

    override fun getBaseUrl(): String {
        return "https://openapi.homework.example/xsd/"
    }

    /**
     * Only delegates to the SDK default; Weex setup happens in the Application overload.
     */
    override fun init(context: Context) {
        super.init(context)
    }


    /**
     * Initialises Weex, then exposes AXXAiEngineModule to Weex pages under the name gsaiengine.
     */
    override fun init(application: Application) {
        WeexUtil.init(application)
        WeexUtil.registerModule("gsaiengine", AXXAiEngineModule::class.java)
    }

    /**
     * Copies every header entry onto the OkGo request by key.
     */
    override fun configRequestHeader(request: Request<*, out Request<*, *>?>) {
        val headers = headers
        for ((key, value) in headers) {
            request.headers(key, value)
        }
    }

    /**
     * The cast succeeds because EnglishHomeworkApi.arrayList is created as an ArrayList.
     */
    override fun getApis(): ArrayList<String> {
        return EnglishHomeworkApi.arrayList as ArrayList<String>
    }

    override fun getHeaders(): MutableMap<String, String> {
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
        // A separate clock read, so it can differ slightly from ts_sign below.
        headers["Api-Request-Time"] = "" + System.currentTimeMillis()
        if (!TextUtils.isEmpty(GSBaseConstants.channel)) {
            headers["channel"] = STBaseConstants.channel
        }
        // A non-empty login token is sent twice, as token and under the key named by
        // SDKConfig.passportFlag.
        if (!TextUtils.isEmpty(STBaseConstants.Token)) {
            headers["token"] = STBaseConstants.Token
            headers[SDKConfig.passportFlag ?: ""] = STBaseConstants.Token
        }
        headers["client_id"] = SDKConfig.getSDKClientId() ?: ""
        if (SDKConfig.getSDKToken() != null) {
            val token_type: String? = SDKConfig.getSDKToken()?.token_type
            val access_token: String? = SDKConfig.getSDKToken()?.access_token
            // Needs at least two characters; for example token_type "bearer" and access_token
            // "abc" give "Bearerabc", with no space between them.
            if ((token_type?.length ?: 0) > 1) {
                // Capitalize the first letter of the token type, then append the access token
                val sdkToken = token_type?.substring(0, 1)
                val token = token_type?.substring(1, token_type.length)
                headers.put("Authorization", "${sdkToken?.uppercase(Locale.getDefault())}$token$access_token")
            }
        }

        val ts_sign = System.currentTimeMillis()

        // The signed text is userId, "oralhomework" and the timestamp joined with nothing between
        // them, e.g. "42oralhomework1000" for user 42 at 1000.
        var url = STBaseConstants.userId + "oralhomework" + ts_sign
        val sign_auth =
            "studentId:${STBaseConstants.userId},callerId:oralhomework,timestamp:$ts_sign,sign:" + SDKConfig.sign(
                url,
                SDKConfig.signSecret ?: ""
            )
        // The same signature and client id go out under two header spellings each.
        headers["sign_auth"] = sign_auth
        headers["clientid"] = SDKConfig.getSDKClientId() ?: ""
        headers["signauth"] = sign_auth


        // The business user id and student id are added only when non-empty.
        if (!TextUtils.isEmpty(STBaseConstants.businessUserId)) {
            headers["userId"] = STBaseConstants.businessUserId
        }

        if (!TextUtils.isEmpty(STBaseConstants.userId)) {
            headers["axgStudentId"] = STBaseConstants.userId
        }

        return headers
    }
}
