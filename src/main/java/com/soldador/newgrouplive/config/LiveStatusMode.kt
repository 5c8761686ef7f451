package com.soldador.newgrouplive.config

import java.io.Serializable

/**
 * 设置直播模式
 * ------------------------*
 * | TEACHER_LIVING   |  主师在播
 * ------------------------*
 * | ASSISTANT_LIVING          |  助教在播
 * ------------------------*
 * | UN_LIVE         |  未上课
 */
enum class LiveStatusMode : Serializable {

    // 老师上课
    TEACHER_LIVING,

    // 助教上课
    ASSISTANT_LIVING,

    // 未上课
    UN_LIVE;

    /**
     * Only TEACHER_LIVING gives true; ASSISTANT_LIVING and UN_LIVE both give false.
     */
    fun isMainTeacher(): Boolean {
        return this == LiveStatusMode.TEACHER_LIVING
    }
}
