package com.callerex.gsl.manager.live.bypass.bean

/** The stream of a bypass (double-channel) live: the address the player plays. */
class GslBypassSignalBean {
    var url: String? = null
}
