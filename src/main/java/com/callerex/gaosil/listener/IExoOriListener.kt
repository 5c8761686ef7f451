package com.callerex.gaosil.listener

/**
 * GslVideoView 转出的 ExoPlayer 原始事件
 */
interface IExoOriListener {
    /** 播放状态（缓冲、就绪、结束、是否在播）变化 */
    fun onPlayerStateChanged()

    /** 轨道变化（切到了下一段媒体） */
    fun onTracksChanged()

    fun onPlayerError(error: Exception)

    /** 渲染出第一帧 */
    fun onRenderedFirstFrame()

    fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float)

    /** 每一帧将要渲染时（在播放线程上） */
    fun onVideoFrameMetadataListener()
}
