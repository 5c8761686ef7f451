/*
 * Shared mutable playback settings: speed defaults to 1.0, and bit rate to PolyvBitRate.ziDong.
 */
package com.renvitix.aicompanion.entity

import com.easefun.polyvsdk.PolyvBitRate

/*
* 视频播放所用的数据配置
* */
object SpecialCourseVideoModel {
    var videoSpeed:Float = 1.0f
    var videoBitRate:Int = PolyvBitRate.ziDong.num //视频清晰度
}
