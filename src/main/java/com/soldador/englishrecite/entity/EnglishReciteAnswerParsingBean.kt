/*
 * One answer-parsing entry holding optional HTML, option and plain-text content.
 */
package com.soldador.englishrecite.entity

import com.solvadex.base.bean.BaseData

class EnglishReciteAnswerParsingBean : BaseData() {
    var contentHtml: String? = null
    var option: String? = null
    var contentText: String? = null
}
