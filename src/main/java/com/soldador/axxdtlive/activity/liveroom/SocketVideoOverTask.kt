/*
 * Runnable for a video-over event. It hides the volume icon and the business logo, pauses the
 * Polyv video if it is playing, and then shows the activity's class-over dialog.
 */
package com.soldador.axxdtlive.activity.liveroom

import android.view.View
import android.widget.ImageView
import com.easefun.polyvsdk.video.PolyvVideoView
import com.soldador.axxdtlive.R

class SocketVideoOverTask(private val listener: DTBaseActivitySocketListener) : Runnable {
    override fun run() {
        val imgVolume = listener.activity.findViewById<ImageView>(R.id.imgVolume)
        // GONE takes both icons out of the layout entirely instead of only making them invisible.
        imgVolume.visibility = View.GONE
        val businessLogo = listener.activity.findViewById<ImageView>(R.id.businessLogo)
        businessLogo.visibility = View.GONE
        // pause is called only when isPlaying is true, so a player that is already stopped is left
        // untouched before the dialog is shown.
        if (listener.activity.findViewById<PolyvVideoView>(R.id.polyv_video_view).isPlaying)
            listener.activity.findViewById<PolyvVideoView>(R.id.polyv_video_view).pause()
        listener.activity.wshowClassOverDialog()
    }
}
