package com.callerex.gsl.manager.playback

import com.callerex.gsl.api.API
import com.callerex.gsl.common.GslCallback
import com.callerex.gsl.common.config.GslGlobalConfigurator
import com.callerex.gsl.manager.playback.beans.GslPlaybackConfiguration

/**
 * 回放管理的实现
 */
internal object GslPlaybackManager : IGslPlaybackManager {
    private var playbacks: List<IGslPlayback> = emptyList()
    private var groupPlaybacks: List<IGslPlayback> = emptyList()
    private var parentRoomPlaybacks: List<IGslPlayback> = emptyList()
    private var timer: GslPlaybackTimer? = null
    private var cancelRequest: (() -> Unit)? = null

    override fun init(callback: GslCallback?, configuration: GslPlaybackConfiguration?) =
        initialize(callback, configuration)

    override fun initialize(callback: GslCallback?) = initialize(callback, null)

    override fun initialize(callback: GslCallback?, configuration: GslPlaybackConfiguration?) {
        val version = (configuration ?: GslPlaybackConfiguration()).playbackVersion
        val request = API.create(GslPlaybackAPI::class.java)
            .getPlaybackList(GslGlobalConfigurator.getInstance().globalInfo.roomId, version)
            .subscribe({
                playbacks = it.playbacks ?: emptyList()
                groupPlaybacks = it.groupPlaybacks ?: emptyList()
                parentRoomPlaybacks = it.parentRoomPlaybacks ?: emptyList()
                if (timer == null) timer = GslPlaybackTimer()
                callback?.onSuccess()
            }, { callback?.onFailure(API.toGslException(it)) })
        cancelRequest = request::dispose
    }

    override fun recycle(callback: GslCallback?) {
        cancelRequest?.invoke()
        cancelRequest = null
        timer?.recycle(null)
        timer = null
        playbacks = emptyList()
        groupPlaybacks = emptyList()
        parentRoomPlaybacks = emptyList()
        callback?.onSuccess()
    }

    override fun getPlaybackList(): List<IGslPlayback> = playbacks

    override fun getGroupPlaybackList(): List<IGslPlayback> = groupPlaybacks

    override fun getParentRoomPlaybackList(): List<IGslPlayback> = parentRoomPlaybacks

    override fun getPlaybackTimer(): IGslPlaybackTimer? = timer

    override fun getPlaybackTimer(playback: IGslPlayback): IGslPlaybackTimer {
        val t = timer ?: GslPlaybackTimer().also { timer = it }
        if (t.playback !== playback) t.setPlayback(playback)
        return t
    }
}
