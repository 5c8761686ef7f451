/*
 * BaseJavascriptInterface that passes the web view and optional Dispatcher block through
 * unchanged.
 */
package com.soldador.axxolcomm.web.bridge

import com.soldador.axxolcomm.web.view.OLWebView

class SimpleJavascriptInterface(webView: OLWebView, block: ((Dispatcher) -> Unit)? = null)
    : BaseJavascriptInterface(webView, block)
