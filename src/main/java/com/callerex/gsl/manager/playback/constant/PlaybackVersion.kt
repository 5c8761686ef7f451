package com.callerex.gsl.manager.playback.constant

/**
 * 回放版本
 */
object PlaybackVersion {
    /** 不限版本 */
    const val PlaybackVersion_ALL = 0
    const val playbackVersion_V1 = 1
    const val playbackVersion_V2 = 2
    /** 1.1：各段媒体交给播放视图自己排成窗口 */
    const val playbackVersion_V1_1 = 11
    /** 2.1：云享回放 */
    const val playbackVersion_V2_1 = 21
}
