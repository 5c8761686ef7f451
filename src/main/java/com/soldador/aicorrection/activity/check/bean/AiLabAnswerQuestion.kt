/*
 * Groups a question's integer region points, one AiLabAnswerStide and its AiLabAnswerAnswer list,
 * all nullable.
 */
package com.soldador.aicorrection.activity.check.bean

import java.io.Serializable
import java.util.ArrayList

class AiLabAnswerQuestion : Serializable {
    var region: ArrayList<Int>? = null// 题题目框点
    var stide: AiLabAnswerStide? = null// 算提截框点
    var answer: ArrayList<AiLabAnswerAnswer>? = null
}
