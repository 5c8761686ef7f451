/*
 * Describes the login module to the SDK framework: its name and version, the base url from
 * InitBaseLib, the API paths from LoginApi, and the headers put on each request. getHeaders
 * rebuilds its map from shared device, token and user state on every call. configRequestHeader
 * copies that map onto an outgoing request. init starts the one-key login SDK on a background
 * thread so that application startup does not wait for it.
 */
package com.soldador.login

import android.app.Application
import android.os.Process
import android.text.TextUtils
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.InitListener
import com.solvadex.InitBaseLib
import com.solvadex.base.GSBaseApplication
import com.solvadex.base.GSBaseConstants
import com.solvadex.base.log.LogUtil
import com.brararel.SDK
import com.brararel.SDKConfig
import com.brararel.base.STBaseConstants
import com.lzy.okgo.request.base.Request
import java.util.ArrayList
import java.util.HashMap

class LoginSDKConfig : SDK {

    override fun getVersion(): String {
        return "1.0.0"
    }

    override fun configSdkName(): String {
        return "GSLogin"
    }


    /**
     * 闪验参数
     */
    companion object {
        const val SHANYAN_APP_ID = "YOUR_SHANYAN_APP_ID"
        const val SHANYAN_APP_SECRET = "YOUR_SHANYAN_APP_SECRET"
    }

    override fun configRequestHeader(request: Request<*, out Request<*, *>?>) {

        // headers calls the getHeaders override, so each request gets a newly built map with the
        // current time and token.
        for ((key, value) in headers) {
            request.headers(key, value)
        }
    }

    override fun getHeaders(): Map<String, String> {
        var headMap: MutableMap<String, String> = HashMap()
        headMap["User-Agent"] = "WeAppPlusPlayground/1.0"
        headMap["appId"] = "1"
        headMap["X-Requested-With"] = "X-Requested-With"
        headMap["Content-Type"] = "application/json;charset=UTF-8"

        headMap["apiVersion"] = STBaseConstants.apiVersion

        headMap["appVersionName"] = STBaseConstants.deviceInfoBean.appVersion;
        headMap["x-appVersion"] = STBaseConstants.deviceInfoBean.appVersion

        headMap["systemType"] = STBaseConstants.deviceInfoBean.systemType;
        headMap["systemVersion"] = "" + STBaseConstants.deviceInfoBean.getSystemVersion()

        headMap["deviceId"] = STBaseConstants.deviceInfoBean.deviceId;
        headMap["deviceType"] = STBaseConstants.deviceInfoBean.systemType
        // Milliseconds since the epoch at the moment the map is built, sent as text.
        headMap["Api-Request-Time"] = "" + System.currentTimeMillis()

        if (!TextUtils.isEmpty(GSBaseConstants.channel)) {
            headMap["channel"] = STBaseConstants.channel;
        }
        // Token headers are added only once a token exists; the token is sent both as "token" and
        // under the key named by SDKConfig.passportFlag.
        if (!TextUtils.isEmpty(STBaseConstants.Token)) {
            headMap["token"] = STBaseConstants.Token
            headMap[SDKConfig.passportFlag ?: ""] = STBaseConstants.Token
        }

        if (!TextUtils.isEmpty(STBaseConstants.businessUserId)) {
            headMap["userId"] = STBaseConstants.businessUserId;
        }
        return headMap
    }

    override fun getApis(): ArrayList<String> {
        return LoginApi.arrayList as ArrayList<String>
    }

    override fun getBaseUrl(): String {
        return InitBaseLib.getInstance().configManager.baseUrl
    }

    override fun init(application: Application) {
        object : Thread() {
            override fun run() {
                super.run()
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                // The init result is only logged and nothing waits for it, so login code cannot
                // assume the SDK is ready when init returns.
                OneKeyLoginManager.getInstance().init(GSBaseApplication.getApplication(), SHANYAN_APP_ID, object : InitListener {
                    override fun getInitStatus(i: Int, s: String?) {
                        LogUtil.i("闪验SDK 初始化: code==$i   result==$s")
                    }
                })

            }
        }.start()

    }
}
