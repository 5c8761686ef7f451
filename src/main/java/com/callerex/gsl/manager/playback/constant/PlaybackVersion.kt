package com.callerex.gsl.manager.playback.constant

/**
 * 回放版本
 */
object PlaybackVersion {
    /** 不限版本 */
    const val PlaybackVersion_ALL = 0
    const val playbackVersion_V1 = 1
    const val playbackVersion_V2 = 2
}
