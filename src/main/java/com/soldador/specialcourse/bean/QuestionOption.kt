/*
 * Question option with letter, HTML and text content, each defaulting to "A"; toString prints all
 * three.
 */
package com.soldador.specialcourse.bean

import java.io.Serializable

class QuestionOption(var option: String = "A", var contentHtml: String ="A", var contentText: String="A"): Serializable {
    override fun toString(): String {
        return "(option='$option', contentHtml='$contentHtml', contentText='$contentText')"
    }
}
