package com.callerex.gsl.gsl_saas.plugin.webview

/** What the interactive question page sends through the JS bridge: RESPONSE or CLOSE, with its action. */
class WebEvent {
    var type: String? = null
    var content: Content? = null

    class Content {
        var action: String? = null
        var coins: Int = 0
    }
}
