/*
 * Serializable, mutable record of one question tied to a video: HTML and plain-text content, an
 * interaction time, sort order, type and subtype, plus answer and answer-parsing lists.
 */
package com.renvitix.lightlesson.entity

import java.io.Serializable
import java.util.ArrayList

class VideoInfoQlistBean : Serializable {
    var answerFlag: String?                   = ""
    var answerNum: Int?                       = 0
    var answers: ArrayList<AnswersBean>?      = arrayListOf()
    var contentHtml: String?                  = ""
    var contentText: String?                  = ""
    var interactiveTime: Long?                = 0
    var sort: Int?                            = 0
    /**
     * Only topicId defaults to null; every other field starts empty or zero.
     */
    var topicId: String?                      = null
    var topicType: Int?                       = 0
    var topicSubType: Int?                    = 0
    var answerParsing: ArrayList<AnswerParsingBean>? = arrayListOf()
}
