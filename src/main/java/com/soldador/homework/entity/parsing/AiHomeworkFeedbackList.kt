/*
 * Holds one feedback entry, a number and its text content, both null until set.
 */
package com.soldador.homework.entity.parsing

import java.io.Serializable

/**
 * @desc: 答案解析的操作返回bean
 */
class AiHomeworkFeedbackList : Serializable {
    var feedbackNum: Int? = null
    var feedbackContent: String? = null
}
