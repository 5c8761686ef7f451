/*
 * Serializable correction result holding reward values as strings, flags, a status code, a tip
 * message and the list of answer options.
 */
package com.soldador.homework.entity.correct

import java.io.Serializable

/**
 *订正试卷接口
 */
class CorrectHomeWorkBean : Serializable {
	var danIntegral: String? = ""
	var gold: String? = ""
    var integral: String? = ""
    var extractionProps: String? = ""
    var open: Boolean? = false
    var status: Int = 0
	var zaDan: Boolean? = false
	var tipMsg: String? = ""

	var answerVOs: List<AnswerVOsBean>? = null
}
