/*
 * Holds one answer-parsing entry: an option label with its content in HTML and in plain text.
 */
package com.soldador.homework.entity.parsing

import java.io.Serializable

/**
 * @desc: 答案解析bean
 */
class AnswerParsingBean : Serializable {
    var option: String? = ""
    var contentHtml: String? = ""
    var contentText: String? = ""
}
