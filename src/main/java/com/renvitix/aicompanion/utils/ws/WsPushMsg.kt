/*
 * Serializable holder for one push message. Every field is nullable and defaults to null, so
 * absent values stay null.
 */
package com.renvitix.aicompanion.utils.ws

import java.io.Serializable

data class WsPushMsg(
    var eventKey: String? = null,
    var currentPosition: Double? = null,
    var position: Double? = null,
    var videoStatus: Boolean? = null,
    var classStatus: Boolean? = null,
    var isIntertive: Boolean? = null,  // 是否为互动
) : Serializable
