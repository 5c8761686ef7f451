/*
 * Holds one answer option label with its content in HTML and in plain-text form.
 */
package com.soldador.homework.entity.parsing

import java.io.Serializable

class AnswerBean : Serializable {
    var option: String? = ""
    var contentHtml: String? = ""
    var contentText: String? = ""
}
