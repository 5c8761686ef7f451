/*
 * Implements the SDK contract for the online module: the API list, a base URL from InitBaseLib's
 * config manager, a version string and the HTTP headers for each request. configRequestHeader
 * copies getHeaders() onto an OkGo request, so the header map, including Api-Request-Time, is
 * rebuilt on every call. init stores the application context in the shared companion and starts
 * web view preloading. The companion counter lets the JS bridge group name be set only on the
 * first init, while preloading runs on every init.
 */
package com.soldador.axxolcomm

import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.soldador.axxolcomm.olentrance.OnLineEntranceApi
import com.soldador.axxolcomm.utils.UtilsInitializer
import com.soldador.axxolcomm.web.bridge.JsBridgeConfig
import com.soldador.axxolcomm.web.cache.PreloadWebView
import com.solvadex.InitBaseLib
import com.solvadex.base.GSBaseConstants
import com.brararel.SDK
import com.brararel.SDKConfig
import com.brararel.base.STBaseConstants
import com.lzy.okgo.request.base.Request
import java.net.URLEncoder

interface OnLineSDKConfig : SDK {

    companion object {
        /**
         * Lives in the interface's companion, so every implementer shares this one value; init
         * sets it.
         */
        var context: Context? = null
        var count = 0
    }

    override fun getApis(): ArrayList<String> {
        return OnLineEntranceApi.arrayList as ArrayList<String>
    }

    override fun configRequestHeader(request: Request<*, out Request<*, *>?>) {
        val headers = getHeaders()
        for ((key, value) in headers) {
            request.headers(key, value)
        }
    }

    /**
     * The token and user keys are added only when their constants are non-empty, so a logged-out
     * state sends neither token nor userId. appName and loginSystem switch as a pair on
     * isBeixiao().
     */
    override fun getHeaders(): Map<String, String> {
        val hashMap = HashMap<String, String>()
        hashMap["User-Agent"] = "WeAppPlusPlayground/1.0"
        hashMap["appId"] = "1"
        hashMap["X-Requested-With"] = "X-Requested-With"
        hashMap["Content-Type"] = "application/json;charset=UTF-8"
        hashMap["apiVersion"] = STBaseConstants.apiVersion
        hashMap["appVersionName"] = STBaseConstants.deviceInfoBean.appVersion
        hashMap["x-appVersion"] = STBaseConstants.deviceInfoBean.appVersion
        hashMap["systemType"] = STBaseConstants.deviceInfoBean.systemType
        hashMap["systemVersion"] = "" + STBaseConstants.deviceInfoBean.systemVersion
        hashMap["deviceId"] = STBaseConstants.deviceInfoBean.deviceId
        hashMap["deviceType"] = STBaseConstants.deviceInfoBean.systemType
        // Holds the epoch time in milliseconds at the moment this map is built, not when the
        // request is sent.
        hashMap["Api-Request-Time"] = "" + System.currentTimeMillis()
        if (!TextUtils.isEmpty(GSBaseConstants.channel)) {
            hashMap["channel"] = STBaseConstants.channel
        }
        if (!TextUtils.isEmpty(STBaseConstants.Token)) {
            hashMap["token"] = STBaseConstants.Token
            hashMap[SDKConfig.getPassportFlag() ?: ""] = STBaseConstants.Token
        }
        if (!TextUtils.isEmpty(STBaseConstants.businessUserId)) {
            hashMap["userId"] = STBaseConstants.businessUserId
            hashMap["axgStudentId"] = STBaseConstants.userId
        }
        if (UtilsInitializer.isBeixiao()) {
            hashMap["appName"] = "gsStudentApp"
            hashMap["loginSystem"] = "ptbxxsapp"
        } else {
            hashMap["appName"] = "axxStudentApp"
            hashMap["loginSystem"] = "ptaxxxsapp"
        }

        // encode
        hashMap["brand"] = URLEncoder.encode(Build.BRAND, "UTF-8")
        return hashMap
    }

    override fun init(application: Application) {
        OnLineSDKConfig.context = application.applicationContext
        PreloadWebView.getInstance().preload()
        if (count == 0) {
            count++
            JsBridgeConfig.configGroupName("axxTol")
        }
    }

    override fun getVersion(): String {
        return "1.1.2"
    }

    override fun getBaseUrl(): String {
        return InitBaseLib.getInstance().configManager.baseUrl
    }
}
