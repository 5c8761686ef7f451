/*
 * Serializable holder for one answer's attribute, confidence, integer coordinate and value lists,
 * each nullable and null until set.
 */
package com.soldador.aicorrection.activity.check.bean

import java.io.Serializable
import java.util.ArrayList

class AiLabAnswerAnswer : Serializable {
    var attribute: ArrayList<String>? = null // 答案属性
    var confidence: ArrayList<String>? = null// 置信度
    var location: ArrayList<Int>? = null// 珠的坐标点
    var value: ArrayList<String>? = null// 珠的答案
}
