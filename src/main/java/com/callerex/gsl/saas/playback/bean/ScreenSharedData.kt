package com.callerex.gsl.saas.playback.bean

/**
 * description:屏幕共享数据
 */
data class ScreenSharedData(
    var beginTime: Long = 0,
    var endTime: Long = 0
)
