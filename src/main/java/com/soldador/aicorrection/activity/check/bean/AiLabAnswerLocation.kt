/*
 * Pairs a status, defaulting to -1, with a list of AiLabAnswerQuestion entries.
 */
package com.soldador.aicorrection.activity.check.bean

import java.io.Serializable
import java.util.ArrayList

class AiLabAnswerLocation : Serializable {
    var status: Int? = -1
    var question: ArrayList<AiLabAnswerQuestion>? = null
}
