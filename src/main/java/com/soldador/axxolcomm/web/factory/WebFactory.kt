/*
 * Builds an OLWebView of the requested WebViewType. It wraps the given context, or the application
 * context from Utils.getApp() when none is passed, in a MutableContextWrapper.
 */
package com.soldador.axxolcomm.web.factory

import android.content.Context
import android.content.MutableContextWrapper
import com.blankj.utilcode.util.Utils
import com.soldador.axxolcomm.web.view.OLWebView
import com.soldador.axxolcomm.web.view.SysWebView
import com.soldador.axxolcomm.web.view.X5WebView

class WebFactory {

    fun createWebView(type: WebViewType, context: Context? = null): OLWebView {
        val realContext: Context = context ?: Utils.getApp()
        return when (type) {
            // A MutableContextWrapper lets setBaseContext replace the view's context later without
            // rebuilding the view.
            WebViewType.TYPE_X5 -> X5WebView(MutableContextWrapper(realContext))
            WebViewType.TYPE_SYS -> SysWebView(MutableContextWrapper(realContext))
        }
    }

}
