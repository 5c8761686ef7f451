/*
 * Serializable analysis entry holding its text and a child content id, which default to empty and
 * zero.
 */
package com.soldador.homework.entity.answer

import java.io.Serializable

/**
 * desc   :解析
 */
class AnswerParsingBean : Serializable {
	var contentText: String? = ""
	var childContentId: Long? = 0
}
