/*
 * Handles live-manager events for GSLLiveActivity. On initialization it makes the engine's render
 * views, puts them into the activity's containers, registers an InitLiveEngineEventHandler bound
 * to them and joins the room. Stream-state changes mute or unmute the local audio and video and
 * are mirrored into StuVideoManager.
 */
package com.callerex.gsl.gsl_saas.live

import android.view.View
import android.widget.FrameLayout
import com.callerex.gsl.common.GslException
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.live.control.StuVideoManager
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.manager.live.IGslLiveEventHandler
import com.callerex.gsl.manager.live.entity.GslStreamState
import com.callerex.gsl.manager.live.enums.GslStreamStateChangeReasonType

class InitLiveEventHandler(val activity: GSLLiveActivity) : IGslLiveEventHandler {

    override fun onInitialized() {
        var leftLiveView: View? = null
        // The left view is only made in media-stream mode. Otherwise it stays null.
        if (activity.isMediaStreamType()) {
            leftLiveView = activity.liveEngine.newLiveviewInstance(activity)
            // Clearing the container first keeps a repeated initialization from stacking render
            // views.
            activity.findViewById<FrameLayout>(R.id.sitLeftLiveContainer).removeAllViews()
            activity.findViewById<FrameLayout>(R.id.sitLeftLiveContainer).addView(leftLiveView)
        }

        val view = activity.liveEngine.newLiveviewInstance(activity)
        activity.findViewById<FrameLayout>(R.id.sitRightLiveContainer).removeAllViews()
        activity.findViewById<FrameLayout>(R.id.sitRightLiveContainer).addView(view)
        // The handler is registered before join, so callbacks caused by joining already reach it.
        activity.liveEngine.registerEventHandler(
            InitLiveEngineEventHandler(
                this,
                view,
                leftLiveView
            )
        )
        activity.liveEngine?.join(GslLiveManager.getInstance().getJoinParam())
    }

    override fun onError(error: GslException?) {
    }

    override fun onStreamStateChanged(
        state: GslStreamState?,
        stateType: GslStreamStateChangeReasonType?
    ) {
        // Changes caused by the parent room are ignored completely.
        if (stateType == GslStreamStateChangeReasonType.STREAM_STATE_CHANGED_BY_PARENT_ROOM) {
            return
        }

        GslSaasLog.d(" 老师通知学生-->onStreamStateChanged：${state?.enableAudio}")

        state?.enableAudio?.apply {
            val publish = this
            GslSaasLog.d(" 老师通知学生-->enableVideo：${state?.enableAudio}")
            // enableAudio=true means publish, so the mute flag is its negation. A null field skips
            // this step and leaves the stream as it is.
            activity.liveEngine?.muteLocalAudioStream(!publish)
        }

        state?.enableVideo?.apply {
            val publish = this
            GslSaasLog.d(" 老师通知学生-->enableVideo：${state?.enableVideo}")
            activity.liveEngine?.muteLocalVideoStream(!publish)
        }

        // The activity's global user id is passed under the name teacherId.
        val teacherId = activity.mGlobalInfo.userId
        StuVideoManager.getInstance().updateSwitchStatus(state, teacherId)
        state?.apply {
            StuVideoManager.getInstance().notifyVideoStatusChanged(teacherId, state.enableVideo)
            StuVideoManager.getInstance().notifyAudioStatusChanged(teacherId, state.enableAudio)
        }
    }

    override fun onLiveStartChangeLivePlatform() {
    }

    override fun onLiveStartChangeLivePlatformByYX() {
        super.onLiveStartChangeLivePlatformByYX()
    }

    override fun onLiveFinishChangeLivePlatform(roomId: Int, userId: String?) {
    }

    override fun onLiveSubGroupResourceChanged() {

    }
}
