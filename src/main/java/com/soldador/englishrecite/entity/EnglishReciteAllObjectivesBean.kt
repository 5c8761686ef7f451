/*
 * Serializable record of one objective topic's result, id, index and corrected flag.
 */
package com.soldador.englishrecite.entity

import java.io.Serializable

class EnglishReciteAllObjectivesBean : Serializable {
    var answerResult: Int? = null
    var topicId: Int? = null
    var topicIndex: Int? = null
    var corrected: Int? = null
}
