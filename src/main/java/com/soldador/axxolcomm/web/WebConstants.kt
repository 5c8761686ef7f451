/*
 * Log tags for the web layer.
 */
package com.soldador.axxolcomm.web

object WebConstants {


    /**
     * Adds the client's simple class name to clientTag, e.g. "WebClientTag->null" when given null.
     */
    fun getClientTag(webviewClient: Any?): String {
        return "${clientTag}->${webviewClient?.javaClass?.simpleName}"
    }

    const val bridgeTag = "JsBridge"
    const val clientTag = "WebClientTag"
    const val countTimeTag = "WebTimeCount"
    const val webBaseTag = "OLWebView"
}
