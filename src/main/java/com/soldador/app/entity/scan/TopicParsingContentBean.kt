/*
 * Serializable holder tying a topic content id and index to its analysis entries and answers.
 */
package com.soldador.app.entity.scan

import java.io.Serializable

class TopicParsingContentBean : Serializable {
    var topicContentId:Int? = 0
    var index:Int? = 0
    var analysisList: List<AnalysisBean>? = null
    var answers: List<AnswerBean>? = null
}
