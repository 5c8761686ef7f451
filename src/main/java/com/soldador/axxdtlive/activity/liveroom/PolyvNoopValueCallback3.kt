/*
 * WebView ValueCallback for string results that discards every value it receives.
 */
package com.soldador.axxdtlive.activity.liveroom

import android.webkit.ValueCallback

object PolyvNoopValueCallback3 : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
    }
}
