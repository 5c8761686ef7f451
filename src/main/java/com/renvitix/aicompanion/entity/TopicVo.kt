package com.renvitix.aicompanion.entity

/**
 * isRead is part of equals and hashCode, so changing it breaks hash lookups.
 */
data class TopicVo(
    val index: Int, // 第几次互动
    val interactiveTime: Int, // 互动执行时间
    val topicId: Int, // 互动id
    val questionId: Int, // 互动问题id
    var isRead: Boolean = false /* 是否结束当前的互动，默认为false*/
)
