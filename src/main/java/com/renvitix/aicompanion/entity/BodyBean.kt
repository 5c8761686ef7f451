/*
 * Two nullable strings default to empty, and the InteractiveScript list starts empty and can be
 * reassigned.
 */
package com.renvitix.aicompanion.entity

data class BodyBean(
    val videoToken : String? = "",
    val videoUrl : String? = "",
    var interactiveScriptJs : MutableList<InteractiveScript> = ArrayList()

)
