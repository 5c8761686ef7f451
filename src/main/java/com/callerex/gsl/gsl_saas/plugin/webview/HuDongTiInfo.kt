package com.callerex.gsl.gsl_saas.plugin.webview

/** An interactive question the teacher pushes (signal 1010201): its page and what the page is told. */
class HuDongTiInfo {
    var url: String = ""
    var questionId: String? = null
    var pushLogId: String? = null
    var interactType: String? = null
    var questionSource: String? = null
}
