/*
 * One Serializable answer option with nullable text, sort order and value, kept in Params' option
 * list.
 */
package com.renvitix.aicompanion.entity

import java.io.Serializable

data class TopicOptionList(
    val optionContent: String? = null, // 选项内容
    val sort: Int? = 0, // 选项序号
    val optionValue: String? = null // 选项值
) : Serializable
