/*
 * Serializable pair of an answered topic id and its integer result.
 */
package com.soldador.homework.entity.selfrating

import java.io.Serializable

class SubmitSelfRatingQuestionsBean: Serializable {
    var topicId: Long = 0 //作答题目Id
    var answers: Int = 0 //作答结果
}
