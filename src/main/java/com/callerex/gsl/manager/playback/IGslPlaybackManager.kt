package com.callerex.gsl.manager.playback

import com.callerex.gsl.common.GslCallback
import com.callerex.gsl.manager.playback.beans.GslPlaybackConfiguration
import com.callerex.gsl.utils.daemon

/**
 * 回放管理：加载房间（及分组、父房间）的回放列表，提供回放计时器
 */
interface IGslPlaybackManager {
    fun init(callback: GslCallback?, configuration: GslPlaybackConfiguration? = null)

    fun initialize(callback: GslCallback?)

    fun initialize(callback: GslCallback?, configuration: GslPlaybackConfiguration?)

    fun recycle(callback: GslCallback?)

    fun getPlaybackList(): List<IGslPlayback>

    fun getGroupPlaybackList(): List<IGslPlayback>

    fun getParentRoomPlaybackList(): List<IGslPlayback>

    fun getPlaybackTimer(): IGslPlaybackTimer?

    /** 把计时器切到这场回放并返回它 */
    fun getPlaybackTimer(playback: IGslPlayback): IGslPlaybackTimer

    companion object : IGslPlaybackManager {
        private val delegate: IGslPlaybackManager = daemon(GslPlaybackManager, IGslPlaybackManager::class)

        val playbackTimer: IGslPlaybackTimer?
            @JvmName("playbackTimerProperty") get() = delegate.getPlaybackTimer()

        override fun init(callback: GslCallback?, configuration: GslPlaybackConfiguration?) =
            delegate.init(callback, configuration)

        override fun initialize(callback: GslCallback?) = delegate.initialize(callback)

        override fun initialize(callback: GslCallback?, configuration: GslPlaybackConfiguration?) =
            delegate.initialize(callback, configuration)

        override fun recycle(callback: GslCallback?) = delegate.recycle(callback)

        override fun getPlaybackList(): List<IGslPlayback> = delegate.getPlaybackList()

        override fun getGroupPlaybackList(): List<IGslPlayback> = delegate.getGroupPlaybackList()

        override fun getParentRoomPlaybackList(): List<IGslPlayback> = delegate.getParentRoomPlaybackList()

        override fun getPlaybackTimer(): IGslPlaybackTimer? = delegate.getPlaybackTimer()

        override fun getPlaybackTimer(playback: IGslPlayback): IGslPlaybackTimer = delegate.getPlaybackTimer(playback)
    }
}
