/*
 * Serializable holder for one answer to a topic; every field starts as an empty string, not null.
 */
package com.renvitix.lightlesson.entity

import java.io.Serializable

class AnswersBean : Serializable {

    var option: String? = "" //题目答案内容
    var contentHtml: String? = "" //文本答案内容 StringHtml
    var contentText: String? = "" //文本答案内容
    var topicId: String? = "" //选择题题目
    var topicType: String? = ""
    var childContentId: String? = ""
}
