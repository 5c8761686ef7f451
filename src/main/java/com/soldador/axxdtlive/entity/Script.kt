/*
 * Immutable value combining a duration, an ended event, events, next entries and a path.
 */
package com.soldador.axxdtlive.entity

data class Script(
    val duration: Double,
    val endedEvent: EndedEvent,
    val eventList: List<Event>,
    val id: Double,
    val nextList: List<Next>,
    val path: String
)
