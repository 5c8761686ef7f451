/*
 * Serializable record of an interactive of some type starting or stopping at a position, 0.0 by
 * default.
 */
package com.renvitix.aicompanion.entity

import java.io.Serializable

class AiInteractiveBean(val aiInteractiveType: Int,
                        val aiInteractiveStatus: AiInteractiveStatus,
                        var position: Double = 0.0)
    : Serializable
