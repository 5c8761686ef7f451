/*
 * Paper-level payload extending BaseData: the question list plus upload token, paper id, question
 * count, version and several integer flags, with numeric fields defaulting to 0.
 */
package com.soldador.englishrecite.entity

import com.solvadex.base.bean.BaseData

import java.util.ArrayList

class EnglishReciteDataBean : BaseData() {
    var uploadToken: String? = null
    var cancelEnglishWindow: Int? = 0
    var questions: ArrayList<EnglishReciteQuestionBean>? = null
    var paperId: Int? = 0
    var version: String? = null
    var questionsCount: Int? = 0
    var commitLastOne: Int? = 0
    var openReview: Int? = 0
}
