/*
 * Runnable for a room-offline message that writes the event to tvWs and then has the activity show
 * its offline notice dialog.
 */
package com.soldador.axxdtlive.activity.liveroom

import android.widget.TextView
import com.soldador.axxdtlive.R

class SocketOfflineTask(private val listener: DTBaseActivitySocketListener) : Runnable {
    override fun run() {
        val tvWs = listener.activity.findViewById<TextView>(R.id.tvWs)
        tvWs.text = "WS：直播间下线"
        listener.activity.wshowNoticeOfflineDialog()
    }
}
