/*
 * Declares the playback contract for a group video view: start, pause, seek, release and destroy,
 * plus readable position, duration and buffer values.
 */
package com.soldador.newgrouplive.ui.room.videocontrol.videoview

/**
 * 顶层videoView接口
 */
interface INewGroupVideoView {
    val isPlaying: Boolean

    fun start()

    val bufferPercentage: Int

    fun destroy()

    /**
     * 暂停方法
     */
    fun pause()

    fun release()

    fun seekTo(pos: Long)

    val currentPosition: Int
    val duration: Int
    fun setVideoPath(path: String?)
}
