package com.callerex.gsl.manager.live.bypass.bean

/** One script of an AI recorded live: its script file, the video it plays and its events (JSON list of Event). */
class GslSimulatedScriptBean {
    var scriptPath: String? = null
    var path: String? = null
    var eventListJs: String? = null
}
