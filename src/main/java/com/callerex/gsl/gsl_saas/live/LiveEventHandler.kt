/*
 * Reacts to live-manager events for the cloud classroom activity. On initialization it enables
 * volume evaluation, registers a LiveEngineEventHandler that wraps this handler, and then joins
 * with the manager's join parameters, so the engine handler is registered before the join. When
 * the teacher switches platform, it shows a notice, pushes an empty teacher scene and leaves the
 * engine. Stream-state and error events are ignored.
 */
package com.callerex.gsl.gsl_saas.live

import android.app.AlertDialog
import com.callerex.gsl.common.GslException
import com.callerex.gsl.common.GslRole
import com.callerex.gsl.common.utils.json
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.manager.live.IGslLiveEventHandler
import com.callerex.gsl.manager.live.entity.GslStreamState
import com.callerex.gsl.manager.live.enums.GslStreamStateChangeReasonType
import com.callerex.gsl.manager.room.beans.GslSceneBean

class LiveEventHandler(val activity: GSLLiveActivityByCloudEnjoy) : IGslLiveEventHandler {
    override fun onInitialized() {
        GslLiveManager.getInstance().liveEngine?.enableAudioVolumeEvaluation(1000)
        GslLiveManager.getInstance().liveEngine?.registerEventHandler(
            LiveEngineEventHandler(this)
        )
        GslLiveManager.getInstance().liveEngine?.join(GslLiveManager.getInstance().joinParam)
    }

    override fun onStreamStateChanged(streamState: GslStreamState, reasonType: GslStreamStateChangeReasonType) {
    }

    override fun onError(error: GslException) {
    }

    override fun onLiveStartChangeLivePlatformByYX() {
        // The whole block runs only while no dialog is stored. Further switch notices do nothing
        // until the field is null again, which prevents stacked dialogs and repeated leaves.
        if (activity.mChangeLivePlatformDialog == null) {
            activity.mChangeLivePlatformDialog = AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("老师正在切换线路，请耐心等待")
                .setPositiveButton("知道了", ChangeLivePlatformClickListener(this))
                .create()
            activity.mChangeLivePlatformDialog?.show()

            // A default GslSceneBean is serialized to JSON and dealt as a teacher scene event.
            activity.mPresent.dealSceneEvent(
                GslRole.TEACHER,
                json(GslSceneBean())
            )

            GslLiveManager.getInstance().liveEngine?.leave()
        }

    }
}
