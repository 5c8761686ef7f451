package com.callerex.gsl.manager.room.event

import com.callerex.gsl.manager.signal.GslSignalMessage

/**
 * 子分组变更信令（2010501）
 */
class SubGroupChangeEvent : GslSignalMessage<SubGroupChangeEvent.Body>(2010501) {
    class Body {
        var userId: String? = null
        var subGroupId: String? = null
        var enableVideo: Int? = null
        var enableAudio: Int? = null
    }
}
