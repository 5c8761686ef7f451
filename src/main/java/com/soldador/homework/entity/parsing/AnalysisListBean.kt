/*
 * Holds one analysis entry for a question in plain-text and HTML form, each defaulting to an empty
 * string.
 */
package com.soldador.homework.entity.parsing

import java.io.Serializable

class AnalysisListBean : Serializable {
    var analysisText: String? = ""
    var analysisHtml: String? = ""
}
