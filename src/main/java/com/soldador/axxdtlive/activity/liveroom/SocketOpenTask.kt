/*
 * Runnable that sets tvWsStatus to say login is starting once the socket opens; it must run on the
 * main thread.
 */
package com.soldador.axxdtlive.activity.liveroom

import android.widget.TextView
import com.soldador.axxdtlive.R

class SocketOpenTask(private val listener: DTBaseActivitySocketListener) : Runnable {
    override fun run() {
        val tvWsStatus = listener.activity.findViewById<TextView>(R.id.tvWsStatus)
        tvWsStatus.text = "状态：onOpen开始登录"
    }
}
