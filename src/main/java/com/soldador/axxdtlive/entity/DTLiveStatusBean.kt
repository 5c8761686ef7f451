/*
 * A serializable live status holder that pairs a status string with an optional clock.
 */
package com.soldador.axxdtlive.entity

import java.io.Serializable

class DTLiveStatusBean : Serializable {
    var onLineClock: DTLiveStatusClock? = null
    var classStatus: String? = null
}
