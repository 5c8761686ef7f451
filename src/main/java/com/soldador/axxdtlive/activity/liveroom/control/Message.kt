/*
 * Chat message model holding sender id, nickname, text and one of the MSG_TYPE codes. New
 * instances come only through obtain.
 */
package com.soldador.axxdtlive.activity.liveroom.control

import kotlin.jvm.JvmStatic

/**
 * 消息，分为系统消息和老师消息，还有自己的消息
 */
class Message private constructor() {

    var type = MSG_TYPE_STUDENT//消息类型，默认为学生消息
    var userId: String? = null
    var nickName: String? = null
    var content: String? = null
    var isSelf: Boolean = false

    companion object {
        val MSG_TYPE_TEACHER = 1//老师消息
        val MSG_TYPE_STUDENT = 2//学生消息
        val MSG_TYPE_SYSTEM = 3//系统消息
        val MSG_TYPE_SEFL = 4
        /**
         * Holds the most recently obtained message, and each obtain call replaces it.
         */
        private var instance: Message? = null

        @JvmStatic
        fun obtain(userId: String?, nickName: String?, content: String?, type: Int = MSG_TYPE_STUDENT): Message {
            instance = Message()
            instance!!.userId = userId
            instance?.nickName = nickName
            instance?.content = content
            instance?.type = type
            return instance!!
        }
    }
}
