/*
 * Receives a String value through ValueCallback and does nothing with it.
 */
package com.soldador.axxdtlive.activity.liveroom

import android.webkit.ValueCallback

object WhiteBoardCallback22 : ValueCallback<String> {
    override fun onReceiveValue(s: String?) {}
}
