/*
 * Runnable that marks the socket connection as closed in tvWsStatus; it edits a view, so it must
 * run on the main thread.
 */
package com.soldador.axxdtlive.activity.liveroom

import android.widget.TextView
import com.soldador.axxdtlive.R

class SocketClosedTask(private val listener: DTBaseActivitySocketListener) : Runnable {
    override fun run() {
        val tvWsStatus = listener.activity.findViewById<TextView>(R.id.tvWsStatus)
        tvWsStatus.text = "状态：连接关闭"
    }
}
