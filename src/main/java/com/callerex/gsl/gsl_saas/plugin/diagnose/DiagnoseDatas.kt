package com.callerex.gsl.gsl_saas.plugin.diagnose

/** The diagnose service's answer: code ("401" for an expired token), msg ("success") and the tests. */
class DiagnoseDatas {
    var code: String? = null
    var msg: String? = null
    var data: List<DiagnoseBean> = emptyList()
}
