/*
 * Holds the state that TraceRoute updates and passes to listeners.
 */
package com.solvadex.net.netcheck

import java.io.Serializable

class TraceRouteBean : Serializable {
    var url: String? = null
    var traceRoute: Boolean? = false
    var traceRouteResponse: String? = null
}
