package com.soldador.axxdtlive.entity

/**
 *  Description: video 的结束事件
 */
data class EndedEvent(
    val eventId: Double,
    val type: Double
)
