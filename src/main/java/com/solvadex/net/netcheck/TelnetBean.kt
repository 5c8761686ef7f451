package com.solvadex.net.netcheck

import java.io.Serializable

/**
 * Mutable progress record; Telnet passes the same instance to every callback.
 */
class TelnetBean: Serializable {
    var url: String? = null
    var telnetResponse: String? = null
    var telnet: Boolean? = false
}
