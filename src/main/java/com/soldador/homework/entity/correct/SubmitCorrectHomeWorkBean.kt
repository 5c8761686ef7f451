package com.soldador.homework.entity.correct

import java.io.Serializable

class SubmitCorrectHomeWorkBean : Serializable {
	//作答数据
	var answers: List<AnswerBean>? = null
	var last: Boolean = false//是否最后一个子题出来会调用 true:调用 false:不调用
	var original: Boolean = false//是否出原题
	/**
	 * Every id here is a String defaulting to "", so an unset id is empty, not null.
	 */
	var topicId: String = "" //题目ID
	var studentId: String = "" //学生ID
	var questionId: String = "" //题目ID
	var lessonId: String = ""//课节ID
	var classId: String = "" //班级ID
	var topicType: String = "" //题目类型 0 带3个子题 1 带4个子题 2就的子题图片

	var childContentId :String = ""//childQuestions 列表中item(大作息类型的答案)

}
