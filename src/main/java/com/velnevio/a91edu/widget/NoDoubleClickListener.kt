/*
 * Ignores clicks arriving within 500 ms of the last accepted click and passes each accepted click
 * to onDoubleClick.
 */
package com.velnevio.a91edu.widget

import android.view.View

abstract class NoDoubleClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()
        if (currentClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentClickTime
            onDoubleClick(v)
        }
    }

    abstract fun onDoubleClick(v: View)

    companion object {
        private val MIN_CLICK_DELAY_TIME = 500
        // This lives in the companion object, so every listener shares it, and a click on one view
        // blocks clicks on all others for 500 ms.
        private var lastClickTime: Long = 0
    }


}
