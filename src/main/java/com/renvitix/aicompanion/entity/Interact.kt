/*
 * Immutable value pairing a Double position with a string flag, compared field by field.
 */
package com.renvitix.aicompanion.entity

data class Interact(
    val position: Double,
    val interactFlag: String,
)
