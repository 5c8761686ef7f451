/*
 * Event data where isRead and index can change after construction and every other field is fixed.
 */
package com.soldador.axxdtlive.entity

data class Event(
    val eventId: Double,
    val isPause: Boolean,
    val params: Params,
    val position: Double,
    val type: Int,
    var isRead: Boolean,
    var index: Int,
)
