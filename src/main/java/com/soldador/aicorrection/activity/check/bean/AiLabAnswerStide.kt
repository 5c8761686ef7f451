/*
 * Serializable holder of integer coordinate points plus string value and confidence lists, each
 * null until assigned.
 */
package com.soldador.aicorrection.activity.check.bean

import java.io.Serializable
import java.util.ArrayList

class AiLabAnswerStide : Serializable {
    var location: ArrayList<Int>? = null// 珠子坐标点
    var value: ArrayList<String>? = null// 算提相关答案
    var confidence: ArrayList<String>? = null// 置信⾼
}
