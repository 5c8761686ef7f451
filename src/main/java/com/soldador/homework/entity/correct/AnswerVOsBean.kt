/*
 * Serializable answer option holding its label, its HTML and its plain text, all defaulting to
 * empty.
 */
package com.soldador.homework.entity.correct

import java.io.Serializable

/**
 *订正试卷接口
 */
class AnswerVOsBean : Serializable {
		var option: String? = ""
		var contentHtml: String? = ""
		var contentText: String? = ""
}
