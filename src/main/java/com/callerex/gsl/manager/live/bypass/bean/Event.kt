package com.callerex.gsl.manager.live.bypass.bean

/**
 * An event of a recorded live's script: where it sits in the video (ms), its type (100 question,
 * 101 interaction, 102 vote/exercise) and parameters; the player fills how long it waits, whether
 * it is finished and when that was last changed.
 */
class Event {
    var position: Double = 0.0
    var type: Int = 0
    var params: Params? = null
    var waitTime: Long = 0
    var isFinish: Boolean = true
    var updateTime: Long = 0

    class Params {
        var interactTime: Int? = null
        var duration: Int? = null
        var topicType: Int? = null
        var source: Int? = null
        var calculateTime: Int? = null
    }
}
