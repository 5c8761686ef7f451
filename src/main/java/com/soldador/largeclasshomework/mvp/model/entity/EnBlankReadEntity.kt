/*
 * Holds one question's data: AnswerParsing items, the expected answerSize, HTML and text content,
 * a numeric questionId, index, type, score and oldAnswer. As a plain data class, its equality
 * compares every field.
 */
package com.soldador.largeclasshomework.mvp.model.entity

data class EnBlankReadEntity(var answerParsing: List<AnswerParsing>? = ArrayList(),
                             var answerSize: Int = 0,
                             var contentHtml: String? = "",
                             var contentText: String? = "",
                             var questionId: Int = 0,
                             var questionIndex: Int = 0,
                             var questionType: Int = 0,
                             var score: String? = "",
                             var oldAnswer: String? = ""
)
