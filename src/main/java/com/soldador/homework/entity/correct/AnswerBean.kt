/*
 * Serializable answer holding a child content id, which defaults to zero, and a text, which
 * defaults to null.
 */
package com.soldador.homework.entity.correct

import java.io.Serializable

class AnswerBean : Serializable {
	var childContentId: Long? = 0
	var contentText: String? = null
}
