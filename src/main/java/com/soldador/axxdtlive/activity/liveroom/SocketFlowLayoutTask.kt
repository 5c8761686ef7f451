/*
 * Runnable that has the activity re-request the live class, but only while the flow_play_layout
 * container is hidden.
 */
package com.soldador.axxdtlive.activity.liveroom

import android.view.View
import android.widget.LinearLayout
import com.soldador.axxdtlive.R

class SocketFlowLayoutTask(private val listener: DTBaseActivitySocketListener) : Runnable {
    override fun run() {
        val flowPlayLayout = listener.activity.findViewById<LinearLayout>(R.id.flow_play_layout)
        // A VISIBLE or INVISIBLE layout leaves things unchanged; only GONE triggers the request.
        if (flowPlayLayout.visibility == View.GONE) {
            listener.activity.requestGoToClassLive()
        }
    }
}
