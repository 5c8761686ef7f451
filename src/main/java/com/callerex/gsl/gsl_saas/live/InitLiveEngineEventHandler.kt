/*
 * Puts live-engine callbacks on screen. The anchor's main stream is drawn into the right live view
 * and its secondary stream into the left one. Every other user's stream is drawn into a tile that
 * StuVideoManager hands out. The two views are made and passed in by InitLiveEventHandler before
 * it joins the room, so the left view is null unless the activity is in media-stream mode. Most
 * callbacks have empty bodies.
 */
package com.callerex.gsl.gsl_saas.live

import android.view.View
import android.widget.LinearLayout
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.live.control.StuVideoManager
import com.callerex.gsl.gsl_saas.live.view.GSLLiveToolBar
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.manager.live.GslLiveNetQuality
import com.callerex.gsl.manager.live.entity.GslVolumeInfo
import com.callerex.gsl.service.live.entity.GslStatistics
import com.callerex.gsl.service.live.enums.GslLiveConnectionStateType
import com.callerex.gsl.service.live.enums.GslLiveViewMode
import com.callerex.gsl.service.live.interfaces.IGslLiveEngineEventHandler

/**
 * rightLiveView takes the anchor's main video and leftLiveView the anchor's secondary stream.
 * Either may be null and is handed to the engine unchanged.
 */
class InitLiveEngineEventHandler(
    private val handler: InitLiveEventHandler,
    private val rightLiveView: View?,
    private val leftLiveView: View?
) : IGslLiveEngineEventHandler {

    override fun onJoin(isSuccess: Boolean, errCode: Long) {
    }

    override fun onUserJoined(userId: String?) {
        // The handling touches activity views and StuVideoManager tiles, so it is posted to the UI
        // thread through the activity.
        handler.activity.runOnUiThread {
            GslSaasLog.e("newVersion live 用户 进入 userId=" + userId + "：isTeacher:" + (userId?.let { handler.activity.isAnchor(it) }))
            if (userId != null) {
                if (handler.activity.isAnchor(userId)) {
                    handler.activity.liveEngine?.setRemoteViewFillMode(userId, GslLiveViewMode.GSL_LIVE_VIEW_MODE_FILL)
                    handler.activity.liveEngine?.setupRemoteView(userId, rightLiveView)
                } else {
                    // onMemberEnter returns the member's tile container, or null. The engine
                    // renders into its first child, so the tile layout must keep the render
                    // surface at index 0.
                    val frame = StuVideoManager.getInstance().onMemberEnter(userId)
                    frame?.run {
                        handler.activity.liveEngine?.setupRemoteView(userId, frame.getChildAt(0))
                    }
                    // A newly joined student's tile starts marked as video-off.
                    // onUserVideoAvailable sets it to true once the stream is reported available.
                    StuVideoManager.getInstance().notifyVideoStatusChanged(userId, false)
                }
            }
        }
    }

    override fun onClientRoleChanged(code: Int, msg: String?) {
    }

    override fun onLeave() {
    }

    override fun onUserOffline(userId: String?) {
        handler.activity.runOnUiThread {
            GslSaasLog.e("用户 离开 userId=" + userId + " ,,isTeacher?" + (userId?.let {
                handler.activity.isAnchor(it)
            }))
            if (userId != null) {
                // Remote rendering is stopped for every leaving user before the anchor/student
                // split.
                handler.activity.liveEngine.stopRemoteView(userId)
                if (handler.activity.isAnchor(userId)) {
                    // For the anchor nothing is removed; the teacherMute overlay is shown over the
                    // right view.
                    handler.activity.findViewById<LinearLayout>(R.id.teacherMute).visibility =
                        View.VISIBLE
                } else {
                    // A student's tile is released through StuVideoManager.
                    StuVideoManager.getInstance().onMemberLeave(userId)
                }
            }
        }
    }

    override fun onConnectionStateChanged(connectionStateType: GslLiveConnectionStateType?) {
    }

    override fun onWaring(errorCode: Int, msg: String?) {
    }

    override fun onError(errorCode: Int, msg: String?) {
    }

    override fun onFirstVideoFrame(userId: String?, streamType: Int, width: Int, height: Int) {
    }

    override fun onUserVideoAvailable(userId: String?, available: Boolean) {
        GslSaasLog.e("onUserVideoAvailable userId=" + userId + ";isSelf=" + ";available=" + available)
        handler.activity.runOnUiThread {
            if (userId != null) {
                // For the anchor, availability toggles between showing the stream in the right
                // view and showing the teacherMute overlay. For example, available=false shows the
                // overlay and stops remote rendering.
                if (handler.activity.isAnchor(userId)) {
                    if (available) {
                        handler.activity.findViewById<LinearLayout>(R.id.teacherMute).visibility =
                            View.GONE
                        handler.activity.liveEngine?.setRemoteViewFillMode(
                            userId,
                            GslLiveViewMode.GSL_LIVE_VIEW_MODE_FILL
                        )
                        handler.activity.liveEngine?.setupRemoteView(userId, rightLiveView)
                    } else {
                        handler.activity.findViewById<LinearLayout>(R.id.teacherMute).visibility =
                            View.VISIBLE
                        handler.activity.liveEngine?.stopRemoteView(userId)
                    }
                }
            }

            // For students, an available stream is bound to the tile's first child. The status is
            // reported either way, so available=false only updates the tile and does not unbind
            // its view.
            if (userId != null) {
                if (!handler.activity.isAnchor(userId)) {
                    if (available) {
                        val viewContainer = StuVideoManager.getInstance().onMemberEnter(userId)
                        viewContainer?.run {
                            handler.activity.liveEngine?.setupRemoteView(userId, viewContainer.getChildAt(0))
                        }
                    }
                    StuVideoManager.getInstance().notifyVideoStatusChanged(userId, available)
                }
            }
        }


    }

    override fun onUserAudioAvailable(userId: String?, available: Boolean) {
        handler.activity.runOnUiThread {
            GslSaasLog.e("（new）音 频流变化 userId=" + userId + ";是否可用=" + available)
            if (userId != null) {
                // Audio changes only update the tile's status, for anchors as well as students. No
                // view is bound or stopped here.
                StuVideoManager.getInstance().notifyAudioStatusChanged(userId, available)
            }
        }
    }

    override fun onUserSubStreamAvailable(userId: String?, available: Boolean) {
        // Secondary streams are shown only in media-stream mode and only for the anchor. That is
        // also the only mode in which leftLiveView exists. They use FIT, while the main stream
        // uses FILL.
        if (handler.activity.isMediaStreamType() && handler.activity.isAnchor("" + userId)) {
            if (available) {
                handler.activity.liveEngine?.setRemoteSubStreamViewFillMode(
                    userId,
                    GslLiveViewMode.GSL_LIVE_VIEW_MODE_FIT
                )
                handler.activity.liveEngine?.setupRemoteSubStreamView(userId, leftLiveView)
            } else {
                handler.activity.liveEngine?.stopRemoteSubStreamView(userId)
            }
        }
    }

    override fun onStatistics(statistics: GslStatistics) {
    }

    override fun onNetworkQuality(localQuality: GslLiveNetQuality?, remoteQuality: MutableList<GslLiveNetQuality>?) {
        // Only the first remote entry whose user is an anchor is used. localQuality is not read.
        val net = remoteQuality?.firstOrNull { handler.activity.isAnchor("" + it.userId) }
        net?.apply {
            // The anchor's quality value picks the toolbar level. For example, 0 gives NONE, 1
            // gives GOOD, 3 gives POOR and 5 gives BAD. Any value outside 0..6 falls back to NONE.
            when (net.quality) {
                0 -> handler.activity.findViewById<GSLLiveToolBar>(R.id.gslLiveToolBar)
                    .setNetworkQuality(GSLLiveToolBar.NetworkQuality.NONE)
                1 -> handler.activity.findViewById<GSLLiveToolBar>(R.id.gslLiveToolBar)
                    .setNetworkQuality(GSLLiveToolBar.NetworkQuality.GOOD)
                2, 3 -> handler.activity.findViewById<GSLLiveToolBar>(R.id.gslLiveToolBar)
                    .setNetworkQuality(GSLLiveToolBar.NetworkQuality.POOR)
                4, 5, 6 -> handler.activity.findViewById<GSLLiveToolBar>(R.id.gslLiveToolBar)
                    .setNetworkQuality(GSLLiveToolBar.NetworkQuality.BAD)
                else -> handler.activity.findViewById<GSLLiveToolBar>(R.id.gslLiveToolBar)
                    .setNetworkQuality(GSLLiveToolBar.NetworkQuality.NONE)
            }
        } ?: run {
            // A null list, or no anchor entry in it, also shows NONE.
            handler.activity.findViewById<GSLLiveToolBar>(R.id.gslLiveToolBar)
                .setNetworkQuality(GSLLiveToolBar.NetworkQuality.NONE)
        }

    }

    override fun onUserVoiceVolume(userVolumes: MutableList<GslVolumeInfo>?) {
    }
}
