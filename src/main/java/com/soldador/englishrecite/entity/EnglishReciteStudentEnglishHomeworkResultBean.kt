/*
 * Holds one word's text, index and result codes within a topic's result list.
 */
package com.soldador.englishrecite.entity

import java.io.Serializable

class EnglishReciteStudentEnglishHomeworkResultBean : Serializable {
    var  charResult: Int?  = null
    var  englishChar: String?  = null
    var  index: Int?  = null
    var  tipsResult: Int?  = null
}
