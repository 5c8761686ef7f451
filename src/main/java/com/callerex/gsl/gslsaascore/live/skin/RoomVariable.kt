/*
 * Constants for the live-room status codes, from not started to ended.
 */
package com.callerex.gsl.gslsaascore.live.skin

object RoomVariable {
    val LIVESTATUS_UNSTART = 1
    val LIVESTATUS_LIVING = 2
    val LIVESTATUS_PAUSE = 3
    val LIVESTATUS_END = 4
}
