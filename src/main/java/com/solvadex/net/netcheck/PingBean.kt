package com.solvadex.net.netcheck

import java.io.Serializable

/**
 * Mutable progress record; Ping passes the same instance to every callback.
 */
class PingBean: Serializable {
    var pingResponse: String? = null
    var url: String? = null
    var ping: Boolean? = false
}
