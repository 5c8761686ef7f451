/*
 * Holds one question's type, category, index, id, answer count, sub-questions and two answer
 * lists; every field is mutable and defaults to zero, an empty string or an empty list.
 */
package com.soldador.largeclasshomework.mvp.model.entity

data class QuestionDetailEntity(
        var answerParsing : List<Any>? = ArrayList(),
        var questionType : Int = 0,
        var questionCategory : Int = 0,
        var questionsIndex : Int = 0,
        var questionsId : String? = "",
        var answerSize : Int = 0,
        var subQuestionList : List<EnBlankReadEntity>? = ArrayList(),

        /** 我的答案 **/
        var myAnswer : List<String>? = ArrayList(),
        /** 活体答案 **/
        var livingAnswer : List<String>? = ArrayList()
)
