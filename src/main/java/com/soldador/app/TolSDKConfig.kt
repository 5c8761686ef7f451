/*
 * Singleton SDK configuration supplying a fixed base URL, one API endpoint, name, version and
 * header map, and copying every header entry onto each outgoing OkGo request passed to
 * configRequestHeader.
 */
package com.soldador.app

import android.app.Application
import android.content.Context
import com.brararel.SDK
import com.lzy.okgo.request.base.Request

object TolSDKConfig : SDK {

    override fun init(context: Context) {
        super.init(context)
    }

    override fun configRequestHeader(request: Request<*, out Request<*, *>>) {
        // Each entry is applied with request.headers, so these values are added to whatever
        // headers the request already carries.
        for ((key, value) in headers) {
            request.headers(key, value)
        }
    }

    override fun getApis(): ArrayList<String> = arrayListOf("https://api.study-platform.example/interactweb/api/user/initUser")

    /**
     * Does nothing; only the Context overload reaches the SDK's default init.
     */
    override fun init(application: Application) {}

    /**
     * Builds a new HashMap on each call, so entry order is not fixed.
     */
    override fun getHeaders(): MutableMap<String, String> = hashMapOf("User-Agent" to "WeAppPlusPlayground/1.0",
        "X-Requested-With" to "X-Requested-With",
        "Content-Type" to "application/json;charset=UTF-8")

    override fun configSdkName(): String = "dati"

    override fun getBaseUrl(): String = "https://api.study-platform.example/"

    override fun getVersion(): String = "1.0.0"

}
