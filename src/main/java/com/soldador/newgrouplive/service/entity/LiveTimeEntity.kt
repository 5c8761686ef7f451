/*
 * Tracks when the user entered the classroom and how long the lesson had already run, in order to
 * judge whether it is over.
 */
package com.soldador.newgrouplive.service.entity

import android.os.SystemClock

/**
 * 直播间课程结束时间管理类
 */
open class LiveTimeEntity : BaseEntity() {
    /**
     * 进入教室时间
     */
    var enterClassRoomTime: Long = 0L
    /**
     * 进入教室时课程开始时长
     */
    var lessonStartTimeLength: Long = 0L

    /**
     * 等待上课时间
     */
    var waitCurriculaTime: Long = 0L

    /**
     * 课程结束(总时长不超过已经上课时间)
     */
    fun isClassOver(playTotalTime: Int?): Boolean {
        // Time since entry plus the earlier running time is compared with playTotalTime; a null
        // total counts as 0.
        return SystemClock.elapsedRealtime() - enterClassRoomTime + lessonStartTimeLength >= (playTotalTime
            ?: 0)
    }
}
