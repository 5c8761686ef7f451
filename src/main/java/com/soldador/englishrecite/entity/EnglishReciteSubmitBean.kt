/*
 * Adds submission values to BaseData. Each field is nullable but starts at 0, and the parsing text
 * starts as an empty string.
 */
package com.soldador.englishrecite.entity

import com.solvadex.base.bean.BaseData

class EnglishReciteSubmitBean : BaseData() {
    var  smashingEgg: Int?  = 0
    var  answerResult: Int?  = 0
    var  studentAnswerParsing: String? = ""
    var  integral: Int?  = 0
    var  gold: Int?  = 0
    var parentAnswerResult: Int? = 0
    var trueAnswerResult: Int? = 0
}
