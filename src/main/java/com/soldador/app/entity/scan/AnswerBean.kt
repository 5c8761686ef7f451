/*
 * Serializable holder for one answer option, with its content as plain text and HTML.
 */
package com.soldador.app.entity.scan

import java.io.Serializable

class AnswerBean : Serializable {
    var option: String? = ""
    var contentText: String? = ""
    var contentHtml: String? = ""
}
