package com.callerex.gsl.gsl_saas.plugin.diagnose

/**
 * A diagnose test of the lesson: its page, when it opens and closes (text "yyyy-MM-dd HH:mm:ss",
 * and in epoch seconds once parsed), the server's time and whether it is over.
 */
class DiagnoseBean {
    var id: Int = 0
    var name: String = ""
    var diagnoseUrl: String = ""
    var serviceTime: String = ""
    var diagnoseStartTime: String = ""
    var diagnoseEndTime: String = ""
    var diagnoseStartTimeSeconds: Long = 0
    var diagnoseEndTimeSeconds: Long = 0
    var isExpired: Boolean = false
}
