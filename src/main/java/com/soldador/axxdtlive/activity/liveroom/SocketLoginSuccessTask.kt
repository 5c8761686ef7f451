/*
 * Runnable for the login response that updates both tvWs and tvWsStatus to report a successful
 * connection; it edits views, so it needs the main thread.
 */
package com.soldador.axxdtlive.activity.liveroom

import android.widget.TextView
import com.soldador.axxdtlive.R

class SocketLoginSuccessTask(private val listener: DTBaseActivitySocketListener) : Runnable {
    override fun run() {
        val tvWs = listener.activity.findViewById<TextView>(R.id.tvWs)
        tvWs.text = "WS：登录响应"
        val tvWsStatus = listener.activity.findViewById<TextView>(R.id.tvWsStatus)
        tvWsStatus.text = "状态：连接成功"
    }
}
