/*
 * Runnable that writes the assistant-teacher task notice into the activity's tvWs text view; a
 * null notice appears as the text null.
 */
package com.soldador.axxdtlive.activity.liveroom

import android.widget.TextView
import com.soldador.axxdtlive.R

class SocketAssistantNoticeTask(private val listener: DTBaseActivitySocketListener, private val notice: String?) :
    Runnable {
    override fun run() {
        val tvWs = listener.activity.findViewById<TextView>(R.id.tvWs)
        tvWs.text = "WS：助教老师任务响应 $notice"
    }
}
