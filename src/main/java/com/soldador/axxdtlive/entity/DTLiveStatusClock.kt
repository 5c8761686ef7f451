/*
 * A serializable clock snapshot for a live class. Every field is nullable; interactIndex and type
 * default to 0 and the rest default to null.
 */
package com.soldador.axxdtlive.entity

import java.io.Serializable

class DTLiveStatusClock : Serializable {
    var classOver: Int? = null
    var countDown:Int? = null
    var currentFragmentDuration: Double? = null
    var interactIndex: Int? = 0
    var interactInit: Boolean? = null
    var type: Int? = 0
}
