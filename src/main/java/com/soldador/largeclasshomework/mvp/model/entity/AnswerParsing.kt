/*
 * Holds one parsing item with its question type, HTML and text content, and option.
 */
package com.soldador.largeclasshomework.mvp.model.entity

data class AnswerParsing(
    var questionType: Int = 0,
    var contentHtml: String? = "",
    var contentText: String? = "",
    var option: String? = ""
)
