package com.renvitix.lightlesson.entity

import java.io.Serializable

/**
 * All fields start as null, so check before showing a reference answer.
 */
class AnswerParsingBean  : Serializable {
    var option: String? = null//解析 参考答案
    var contentHtml: String? = null//文本答案内容 StringHtml
    var contentText: String? = null//文本答案内容
}
