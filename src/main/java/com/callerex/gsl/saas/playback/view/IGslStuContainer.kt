package com.callerex.gsl.saas.playback.view

import android.view.ViewGroup
import com.callerex.gaosil.player.view.GslVideoView

/**
 * 回放中学生视频的容器：按学生 id 加入、移除他的视频视图
 */
interface IGslStuContainer {
    fun init(container: ViewGroup)

    fun add(userId: String): GslVideoView<*>?

    fun remove(userId: String)
}
