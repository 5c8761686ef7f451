/*
 * Turns live-engine callbacks into updates on the live activity, reached through LiveEventHandler.
 * After a successful join it fetches the stream config. It then either ends a pending platform
 * switch or replays a newer teacher scene. When the platform-switch dialog is still held, onLeave
 * resets the platform and restarts the live session. Video, audio and sub-stream availability is
 * cached per user in the activity's maps, keyed by transformId, and passed on to
 * StuLinkManagerNew, which also gets volume and offline events. The anchor's network quality
 * drives the toolbar indicator, and packet-loss statistics go to stuckUtil.
 */
package com.callerex.gsl.gsl_saas.live

import com.callerex.gsl.common.GslRole
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.live.control.StuLinkManagerNew
import com.callerex.gsl.gsl_saas.live.view.GSLLiveToolBarNew
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.manager.live.GslLiveNetQuality
import com.callerex.gsl.manager.live.entity.GslVolumeInfo
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.room.beans.GslLiveStateCache
import com.callerex.gsl.service.live.entity.GslStatistics
import com.callerex.gsl.service.live.enums.GslLiveConnectionStateType
import com.callerex.gsl.service.live.enums.GslLiveViewMode
import com.callerex.gsl.service.live.interfaces.IGslLiveEngineEventHandler
import org.json.JSONObject

/**
 * 直播回调
 */
class LiveEngineEventHandler(private val listener: LiveEventHandler) :
    IGslLiveEngineEventHandler {

    override fun onJoin(isSuccess: Boolean, errCode: Long) {
        if (isSuccess) {
            // On success the fetched config goes to setStreamConfig, and on failure
            // setStreamConfig gets null.
            listener.activity.mPresent.getStreamConfig({
                listener.activity.setStreamConfig(it)
            }, {
                listener.activity.setStreamConfig(null)
            })

            // When the platform-switch dialog is still held, this join ends the switch: the dialog
            // is dismissed and released, the manager is told, and no scene is replayed.
            if (listener.activity.mChangeLivePlatformDialog != null) {
                listener.activity.mChangeLivePlatformDialog?.dismiss()
                listener.activity.mChangeLivePlatformDialog = null
                GslLiveManager.getInstance().setChangePlatformEnd()
            } else {
                val scene = GslRoomManager.getInstance().scene

                if (scene != null) {
                    // A scene that is not valid JSON makes this constructor throw out of the
                    // callback, and a missing "v" reads as 0.
                    val jo = JSONObject(scene)
                    val v = jo.optInt("v")
                    val sceneVersion = GslRoomManager.getInstance().sceneVersion
                    // Only a version newer than the stored one is replayed. For example, v=5 with
                    // sceneVersion 3 calls dealSceneEvent, while v=2 or v=3 does nothing.
                    if (v != sceneVersion) {
                        if (v > sceneVersion) {
                            listener.activity.mPresent.dealSceneEvent(GslRole.TEACHER, scene)
                        }
                    }
                }
            }
        }
    }

    override fun onUserOffline(userId: String?) {
        listener.activity.runOnUiThread(UserOfflineRunnable(userId))
    }

    override fun onNetworkQuality(
        localQuality: GslLiveNetQuality?,
        remoteQuality: MutableList<GslLiveNetQuality>?
    ) {
        // Only the first remote entry that isAnchor accepts counts, and localQuality is ignored.
        val anchorQuality =
            remoteQuality?.firstOrNull { listener.activity.isAnchor("${it.userId}") }
        if (anchorQuality != null) {
            // 1 maps to GOOD, 2–3 to POOR, 4–6 to BAD, and any other value, such as 0, to NONE.
            // With no anchor in the list, the indicator also shows NONE.
            when (anchorQuality.quality) {
                1 -> listener.activity.findViewById<GSLLiveToolBarNew>(R.id.gslLiveToolBar)
                    .setNetworkQuality(GSLLiveToolBarNew.NetworkQuality.GOOD)
                2, 3 -> listener.activity.findViewById<GSLLiveToolBarNew>(R.id.gslLiveToolBar)
                    .setNetworkQuality(GSLLiveToolBarNew.NetworkQuality.POOR)
                4, 5, 6 -> listener.activity.findViewById<GSLLiveToolBarNew>(R.id.gslLiveToolBar)
                    .setNetworkQuality(GSLLiveToolBarNew.NetworkQuality.BAD)
                else -> listener.activity.findViewById<GSLLiveToolBarNew>(R.id.gslLiveToolBar)
                    .setNetworkQuality(GSLLiveToolBarNew.NetworkQuality.NONE)
            }
        } else {
            listener.activity.findViewById<GSLLiveToolBarNew>(R.id.gslLiveToolBar)
                .setNetworkQuality(GSLLiveToolBarNew.NetworkQuality.NONE)
        }
    }

    override fun onUserSubStreamAvailable(userId: String?, available: Boolean) {
        userId?.let {
            // The key is the transformed id, but the cache keeps the raw id, as the video and
            // audio maps do.
            listener.activity.mSubVideoStateMap[GslLiveManager.transformId(it)] = GslLiveStateCache(
                it, available
            )
            // The sub flow is applied only for the anchor while isMediaFlow is set, and the state
            // is cached either way.
            if (listener.activity.isAnchor(it) && listener.activity.mHomeDataObs.isMediaFlow) {
                listener.activity.mPresent.applySubFlow(it, available)
            }
        }
    }

    override fun onError(errorCode: Int, msg: String?) {

    }

    override fun onWaring(errorCode: Int, msg: String?) {
    }

    override fun onUserJoined(userId: String?) {
    }

    override fun onUserVideoAvailable(
        userId: String?, available: Boolean
    ) {
        GslSaasLog.d("onUserVideoAvailable:$userId|$available")
        // Map and view updates are posted to the UI thread.
        listener.activity.runOnUiThread {
            userId?.let { user ->
                GslLiveManager.getInstance().rtcUidList.add(user)
                val userIdx = GslLiveManager.transformId(user)
                listener.activity.mVideoStateMap[userIdx] = GslLiveStateCache(
                    user, available
                )
                // Nothing is rendered or stopped unless StuLinkManagerNew has a root view for this
                // user index.
                StuLinkManagerNew.getInstance().getStuRootView(userIdx)
                    ?.let { userModel ->
                        val isAutoPlay = if (listener.activity.isAnchor(user)) {
                            available && listener.activity.mPresent.teaShowType == 0
                        } else {
                            !StuLinkManagerNew.getInstance().isSmoothMode() && available
                        }
                        if (isAutoPlay) {
                            GslLiveManager.getInstance().liveEngine?.setRemoteViewFillMode(
                                user, GslLiveViewMode.GSL_LIVE_VIEW_MODE_FILL
                            )
                            userModel.frontLayout.gsLiveview.let {
                                // The remote view binds to the first child of gsLiveview. With no
                                // child, only the fill mode is set.
                                if (it.childCount >= 1) {
                                    GslLiveManager.getInstance().liveEngine?.setupRemoteView(
                                        user, it.getChildAt(0)
                                    )
                                }
                            }
                        } else {
                            GslLiveManager.getInstance().liveEngine?.stopRemoteView(user)
                        }
                        // The model stores the chosen play state, not the raw available flag.
                        userModel.frontLayout.model?.isVideoAvaiable = isAutoPlay
                    }
            }
        }
    }

    /**
     * 用户语音音量状态更新
     */
    override fun onUserVoiceVolume(
        userVolumes: MutableList<GslVolumeInfo>?
    ) {
        // An exception on any entry ends the loop, and it is only logged.
        runCatching {
            userVolumes?.forEach {
                StuLinkManagerNew.getInstance().notifyVolumeChanged(it)
            }
        }.onFailure {
            GslSaasLog.e("onUserVoiceVolume:${it.message}")
        }
    }

    override fun onConnectionStateChanged(connectionStateType: GslLiveConnectionStateType?) {

    }

    /**
     * 统计信息回调，处理上下行丢包
     */
    override fun onStatistics(statistics: GslStatistics?) {
        // Null statistics are ignored, and nothing is processed while stuckUtil is null.
        statistics ?: return
        listener.activity.stuckUtil?.dealStreamInfo(statistics.downLoss, statistics.upLoss)
    }

    override fun onFirstVideoFrame(userId: String?, streamType: Int, width: Int, height: Int) {
    }

    /**
     * 远端用户音频是否可用
     * @param [available]
     */
    override fun onUserAudioAvailable(userId: String?, available: Boolean) {
        listener.activity.runOnUiThread {
            userId?.let {
                // Audio state is cached under the transformed id, and the link manager is notified
                // under that same id.
                val id = GslLiveManager.transformId(userId)
                listener.activity.mAudioStateMap[id] = GslLiveStateCache(
                    userId, available
                )
                StuLinkManagerNew.getInstance().notifyAudioStatusChanged(id, available)
            }
        }
    }

    override fun onClientRoleChanged(code: Int, msg: String?) {
    }

    override fun onLeave() {
        // Leaving resets the platform and calls initLive again only while the switch dialog is
        // held; the following onJoin then dismisses that dialog.
        if (listener.activity.mChangeLivePlatformDialog != null) {
            GslLiveManager.getInstance().switchLivePlatformWithReset()
            listener.activity.initLive()
        }
    }

}
