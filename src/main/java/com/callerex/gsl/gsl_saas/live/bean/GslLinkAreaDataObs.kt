package com.callerex.gsl.gsl_saas.live.bean

import androidx.databinding.BaseObservable
import com.callerex.gsl.common.GslRole

/**
 * 台上学生视图的数据：showType 为 1 时只显示缩略图
 */
class GslLinkAreaDataObs : BaseObservable() {
    var showType: Int = 0
    var userId: String = ""
    var name: String? = null
    var role: GslRole? = null
    var isSelf: Boolean = false
    var isAudioAvaiable: Boolean = false
    var isVideoAvaiable: Boolean = false
    var isPaintAuth: Boolean = false
    var vp: String? = null
    var volume: Int = 0
    var voiceImg: Int = 0
    var handStatus: HandUpState = HandUpState.DONE

    /**
     * 举手状态，code 与场景里的 hs 一致：0 停止，1 举手，2 挥手，3 放下手
     */
    enum class HandUpState(val code: Int) {
        DONE(0),
        RAISE(1),
        WAVE(2),
        DOWN(3)
    }
}
