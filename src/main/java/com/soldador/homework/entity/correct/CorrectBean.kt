/*
 * Serializable question record used when correcting a paper. It nests itself through questionVO
 * and childQuestions, so one instance can carry a whole question tree with answers and analysis.
 */
package com.soldador.homework.entity.correct

import com.soldador.homework.entity.CallBackBean
import com.soldador.homework.entity.homework.HomeWorkAnswerParsingBean

import java.io.Serializable

/**
 *订正试卷接口
 */
class CorrectBean : Serializable {
	var contentHtml: String? = ""
	var topicType: Int = 0
	var type: Int = 0
	var myAnswer: List<CallBackBean>? = null
	var chineseMathKeyboard: Int = 0
	var standShowIndex: Int?=0
	var standQuestionIndex:Int?=0
	var useCustomKeyboard: Int = 0
	var answerSize: Int = 0
	var questionId: Long = 0
	var last: String? = ""
	var original: Boolean = false
	var questionVO: CorrectBean? = null
	var contentText: String? = ""
	var childQuestions: List<CorrectBean>? = null
	var answerParsing: List<HomeWorkAnswerParsingBean>? = null //解析list
	var childTopicType: Int = 0
	var questionType: Int = 0
	/**
	 * childContentId is a String here, while the other answer beans keep it as a Long.
	 */
	var childContentId: String? = ""
	var rightFlag: Int?= 0
}
