package com.callerex.gsl.manager.live.bypass.bean

/**
 * A change of one interaction of a recorded live (signal 1070202, and the room's list of them):
 * the interaction (its event's position), when it changed, how long it lasts (seconds) and whether
 * it is stopped (0: still running).
 */
class GslInteractInfoChangeBean {
    var interactId: String = ""
    var updateTime: Long = 0
    var duration: Int = 0
    var stopState: Int = 1
}
