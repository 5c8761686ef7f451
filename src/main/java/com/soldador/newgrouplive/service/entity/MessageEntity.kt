package com.soldador.newgrouplive.service.entity

import kotlin.jvm.JvmStatic

/**
 * 聊天list 消息
 */
class MessageEntity: BaseEntity() {
    /**
     * 聊天消息类型
     * MSG_TYPE_MAIN_TEACHER 主老师
     * MSG_TYPE_OTHRE_STUDENT 其他同学
     * MSG_TYPE_ASSISTANT_TEACHER 助教老师
     * MSG_TYPE_SEFL 自己
     */
    var type: Int = MSG_TYPE_SEFL

    /**
     * 用户id
     */
    var userId: String? = null

    /**
     * 用户昵称
     */
    var nickName: String? = null

    /**
     * 用户发表的内容
     */
    var content: CharSequence? = null

    /**
     * 表情对话框点击 表情后是否关闭
     * true: 点击关闭
     * false: 点击后不关闭
     */
    var isClickFacePop = true

    override fun toString(): String {
        return "MessageEntity(type=$type, userId=$userId, nickName=$nickName, content=$content, isClickFacePop=$isClickFacePop)"
    }

    companion object {
        /**
         * 聊天消息类型
         * MSG_TYPE_MAIN_TEACHER 主老师
         * MSG_TYPE_OTHRE_STUDENT 其他同学
         * MSG_TYPE_ASSISTANT_TEACHER 助教老师
         * MSG_TYPE_SEFL 自己
         * MSG_TYPE_SYSTEM  系统广播
         */
        val MSG_TYPE_MAIN_TEACHER: Int = 11
        /**
         * isLegalUserIdentity tests the range 11..13, so these three values must stay consecutive.
         */
        val MSG_TYPE_OTHRE_STUDENT: Int = 12
        val MSG_TYPE_ASSISTANT_TEACHER: Int = 13
        val MSG_TYPE_SEFL: Int = 14
        val MSG_TYPE_SYSTEM: Int = 15

        /**
         * 最近一次创建的实例
         */
        private var instance: MessageEntity? = null

        /**
         * 获取初始化 消息集体对象
         */
        @JvmStatic
        fun obtain(userId: String? = "", nickName: String? = "", content: CharSequence?, type: Int = MSG_TYPE_SEFL, isClickFacePop: Boolean = true): MessageEntity {
            // Every call builds a new object and replaces instance; earlier messages are never
            // reused or changed.
            instance = MessageEntity()
            instance!!.userId = userId
            instance?.nickName = nickName
            instance?.content = content
            instance?.type = type
            instance?.isClickFacePop = isClickFacePop
            return instance!!
        }

        /**
         * userId的身份验证
         * 是否是正确的身份, 主老师 、 助教老师、 其他同学
         */
        @JvmStatic
        fun isLegalUserIdentity(userRole: Int): Boolean {
            // Accepts 11 to 13 only, so MSG_TYPE_SEFL (14) and MSG_TYPE_SYSTEM (15) are rejected.
            return userRole in MSG_TYPE_MAIN_TEACHER..MSG_TYPE_ASSISTANT_TEACHER
        }
    }

}
