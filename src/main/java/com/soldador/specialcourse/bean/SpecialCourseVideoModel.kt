package com.soldador.specialcourse.bean

/**
 * 播放器全局传递参数
 */
object SpecialCourseVideoModel {
    /**
     * 倍速
     */
    var videoSpeed : Float = 1f
}
