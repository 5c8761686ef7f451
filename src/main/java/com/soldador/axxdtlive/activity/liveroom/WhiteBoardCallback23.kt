/*
 * A ValueCallback whose receive method ignores the String it is given.
 */
package com.soldador.axxdtlive.activity.liveroom

import android.webkit.ValueCallback

object WhiteBoardCallback23 : ValueCallback<String> {
    override fun onReceiveValue(p0: String?) {}
}
