/*
 * Serializable holder for one analysis entry, kept as plain text and as HTML.
 */
package com.soldador.app.entity.scan

import java.io.Serializable

class AnalysisBean : Serializable {
    var analysisText: String? = ""
    var analysisHtml: String? = ""
}
