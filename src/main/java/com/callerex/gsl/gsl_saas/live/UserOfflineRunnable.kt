/*
 * Stops rendering a departed remote user's video and tells the link manager the member left; a
 * null id does nothing.
 */
package com.callerex.gsl.gsl_saas.live

import com.callerex.gsl.gsl_saas.live.control.StuLinkManagerNew
import com.callerex.gsl.manager.live.GslLiveManager

class UserOfflineRunnable(private val userId: String?) : Runnable {

    override fun run() {
        userId?.let {
            GslLiveManager.getInstance().liveEngine?.stopRemoteView(userId)
            StuLinkManagerNew.getInstance()
                .onMemberLeave(userId)
        }
    }
}
