/*
 * A serializable interaction status that wraps an optional Event. Its index, init flag and type
 * default to 0, false and 0.
 */
package com.soldador.axxdtlive.entity

import java.io.Serializable

class InteractStatusBean : Serializable {
    var event: Event? = null
    var index:Int? = 0
    var interactInit:Boolean? = false
    var type:Int? = 0

}
