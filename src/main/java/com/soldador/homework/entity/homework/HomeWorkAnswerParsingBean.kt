/*
 * Holds one answer-parsing entry: an option label plus its content in HTML and in plain-text form.
 */
package com.soldador.homework.entity.homework

import java.io.Serializable

class HomeWorkAnswerParsingBean : Serializable {

    /**
     * 解析答案所用的参数
     */
    var option: String? = ""
    var contentHtml: String? = ""
    var contentText: String? = ""
}
