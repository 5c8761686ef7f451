/*
 * Runnable for a teacher time event that branches on whether the Polyv video view is currently
 * playing.
 */
package com.soldador.axxdtlive.activity.liveroom

import com.easefun.polyvsdk.video.PolyvVideoView
import com.soldador.axxdtlive.R

class SocketTeacherTimeTask(private val listener: DTBaseActivitySocketListener) : Runnable {
    override fun run() {
        // When the view is not playing, the live class is re-requested only if mType equals
        // VIDEO_TYPE, and otherwise nothing happens. When it is playing, the activity requests the
        // teacher's changed time.
        if (!listener.activity.findViewById<PolyvVideoView>(R.id.polyv_video_view).isPlaying) {
            if (listener.activity.mType == DTBaseActivity.VIDEO_TYPE) {
                listener.activity.requestGoToClassLive()
            }
        } else {
            listener.activity.requestTeacherChangeTime()
        }
    }
}
