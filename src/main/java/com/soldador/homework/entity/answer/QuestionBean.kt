package com.soldador.homework.entity.answer

import java.io.Serializable

/**
 * desc   : 排版使用实体
 */
class QuestionBean:Serializable {
	var topicType:Int = 0	//	学科类型0 数 1英 2语
	var topicId:Long = 0
	var questionsIndex = 0	//题型编号
	var type  = 0		//题型类型
	var showIndex:Int = 0
	var originalTopic:String? = ""
	var showTopic:Int = 0	//是否出原题 1:普通作答 2:出变式题
	var questionType = 0 //	题目类型 0:普通 1:听力
	/**
	 * The -1 defaults keep an unassigned child apart from a real 0 value.
	 */
	var childTopicType = -1
	var childContentId:Long = -1


	var answerParsing: List<AnswerParsingBean>? = null //解析list
}
