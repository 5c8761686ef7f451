/*
 * Runnable that records the join-room response in tvWs; it edits a view, so it needs the main
 * thread.
 */
package com.soldador.axxdtlive.activity.liveroom

import android.widget.TextView
import com.soldador.axxdtlive.R

class SocketJoinRoomTask(private val listener: DTBaseActivitySocketListener) : Runnable {
    override fun run() {
        val tvWs = listener.activity.findViewById<TextView>(R.id.tvWs)
        tvWs.text = "WS：加入房间响应"
    }
}
