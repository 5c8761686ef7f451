package com.callerex.gaosil.recordplayer

/**
 * 录播播放器日志开关
 */
object GslHybridPlayerLog {
    @JvmStatic
    var logEnable: Boolean = false
        private set

    @JvmStatic
    fun setLogEnable(enable: Boolean) {
        logEnable = enable
    }
}
