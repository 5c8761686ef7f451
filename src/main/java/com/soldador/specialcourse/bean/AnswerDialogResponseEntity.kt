/*
 * Dialog response carrying one chosen question option as params; toString prints only that option.
 */
package com.soldador.specialcourse.bean

import java.io.Serializable

class AnswerDialogResponseEntity(var params: QuestionOption = QuestionOption()) : DialogResponseEntity(), Serializable {
    override fun toString(): String {
        return "AnswerDialogResponseEntity(params=$params)"
    }
}
