/*
 * Holds the handler lambdas a bridge uses. Each setter function stores its block in the property
 * of the same name, so a Dispatcher.() -> Unit block configures it, and handlers that are never
 * set stay null.
 */
package com.soldador.axxolcomm.web.bridge

import com.soldador.axxolcomm.web.view.OLWebView

open class Dispatcher {
    var getData: (() -> Any?)? = null

    var dispatch: ((OLWebView, String, String, String) -> Unit)? = null

    fun getData(block: () -> Any?) {
        getData = block
    }

    fun dispatch(block: (OLWebView, String, String, String) -> Unit) {
        dispatch = block
    }

    var httpReqSuccess: ((data: String, callbackId: String) -> Unit)? = null
    fun httpReqSuccess(block: (data: String, callbackId: String) -> Unit) {
        httpReqSuccess = block
    }

    var httpReqFailed: ((data: String, callbackId: String) -> Unit)? = null
    fun httpReqFailed(block: (msg: String, callbackId: String) -> Unit) {
        httpReqFailed = block
    }
}
