package com.soldador.axxolcomm.web.bridge.interceptor

import com.soldador.axxolcomm.web.bridge.Dispatcher
import com.soldador.axxolcomm.web.view.OLWebView

/**
 * js通信拦截器
 *
 */
interface BaseJsBridgeInterceptor {

    /**
     * 拦截
     * @return true 拦截，false不拦截
     */
    fun intercept(
        webView: OLWebView?,
        dispatcher: Dispatcher?,
        actionName: String?,
        data: String?,
        callbackId: String?
    ): Boolean
}
