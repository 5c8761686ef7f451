/*
 * Holds one optional String callback; call() and setCall() both replace it, and getCall() returns
 * it or null.
 */
package com.soldador.axxolcomm.web.bridge

open class JsResponseAction {

    private var call: ((String) -> Unit)? = null

    fun call(block: (String) -> Unit) {
        this.call = block
    }

    fun getCall(): ((String) -> Unit)? {
        return call
    }

    fun setCall(call: ((String) -> Unit)?) {
        this.call = call
    }

}
