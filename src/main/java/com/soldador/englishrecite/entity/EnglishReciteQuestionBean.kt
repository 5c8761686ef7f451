/*
 * Question data extending BaseData, nested through childQuestions, with answer parsings, results
 * and a block of fields at the end that positions a question among its siblings. TopicListAdapter
 * reads topicType to pick the row kind, submitStatus and trueAnswerResult for the icon, and
 * questionsIndex and topicId for the number and tap event.
 */
package com.soldador.englishrecite.entity

import com.solvadex.base.bean.BaseData

import java.util.ArrayList

class EnglishReciteQuestionBean : BaseData() {
    var contentHtml: String? = null
    var answerParsing: ArrayList<EnglishReciteAnswerParsingBean>? = null
    /**
     * In TopicListAdapter, 8 or more means a question cell, and -1, -2 and -3 pick the heading
     * label.
     */
    var topicType: Int? = 0
    var photoList: ArrayList<String>? = null
    var childQuestions: ArrayList<EnglishReciteQuestionBean>? = null
    var contentText: String? = null
    var questionsIndex: Int? = 0
    var answerSize: Int? = 0
    var corrected: Int? = 0
    var topicId: Int? = 0
    var submitStatus: Int? = 0
    var answerResult: Int? = 0
    var correctSubmit: Int? = 0
    var childTopicId: Int? = 0
    var childType: Int? = 0
    var childTopicIndex: Int? = 0
    var paraphrase: String? = null
    var phoneticSymbol: String? = null
    var studentEnglishHomeworkResults: ArrayList<EnglishReciteStudentEnglishResultsBean>? = null
    /**
     * This field, not answerResult, decides the right or wrong icon in TopicListAdapter.
     */
    var trueAnswerResult: Int? = 0
    var questionsIndexString: String? = null


    var studentAnswerParsing: String? = null

    // 所有内容显示的文本
    var contentShowText: String? = null

    var isLast: Boolean = false// 是不是最后一题
    var parentSubmitStatus: Int =0
    var childTopicCount: Int =0// 父类下有多少题
    var position: Int =0// 当前题目在几题
}
