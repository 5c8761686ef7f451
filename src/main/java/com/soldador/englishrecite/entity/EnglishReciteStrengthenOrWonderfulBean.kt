/*
 * Holds one topic's recited answer and answerResult inside a result. All of its fields are
 * nullable and start null.
 */
package com.soldador.englishrecite.entity

import java.io.Serializable

class EnglishReciteStrengthenOrWonderfulBean : Serializable {
    var  answer: String?  = null
    var  answerResult: Int?  = null
    var  childTopicId: Int?  = null
    var  type: Int?  = null
    var  missedReadWord: Int?  = null
    /**
     * Each entry holds one word's text, position and results.
     */
    var  studentEnglishHomeworkResults: List<EnglishReciteStudentEnglishHomeworkResultBean>?  = null
    var  topicId: Int?  = null
    var  tipsTime: Int?  = null
    var  refText: String?  = null
}
