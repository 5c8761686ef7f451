/*
 * Java-serializable record whose fields all have defaults, allowing no-argument construction;
 * type, isRead, interactFlag and index stay mutable after creation.
 */
package com.renvitix.aicompanion.entity

import java.io.Serializable

data class InteractiveScript(
    val eventId: Double = 0.0,
    val pause: Boolean = false,
    val params: Params? = null,
    val position: Double = 0.0,
    var type: Int = 0,
    var isRead: Boolean = false,
    var interactFlag: String = "0",
    var index: Int = 0,
): Serializable
