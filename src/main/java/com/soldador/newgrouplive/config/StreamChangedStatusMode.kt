/*
 * Names three situations for dropping a stream when the main teacher and the assistant hand over;
 * because it is Serializable, a value can be written out and read back.
 */
package com.soldador.newgrouplive.config

import java.io.Serializable

/**
 * 设置删流类型
 * ------------------------*
 * | TEACHER_MAIN_LIVE_CHANGE_STREAM   |  主师未上线，助教上线删流
 * ------------------------*
 * | TEACHER_ASSISTANT_LIVE_CHANGE_STREAM          |  助教播，主师来上课删助教
 * ------------------------*
 * | TEACHER_MAIN_CHANGE_STREAM         |  主师重连后桌面端，收流之后删除助教的流
 */
enum class StreamChangedStatusMode : Serializable {
    TEACHER_MAIN_LIVE_CHANGE_STREAM,
    TEACHER_ASSISTANT_LIVE_CHANGE_STREAM,
    TEACHER_MAIN_CHANGE_STREAM
}
