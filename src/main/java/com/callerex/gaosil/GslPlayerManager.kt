package com.callerex.gaosil

import android.app.Application
import com.callerex.gaosil.player.library_player_exo.ExoMediaPlayerFactory

/**
 * 录播播放器的配置：应用、录播密钥、播放器工厂、接入域名、日志开关
 */
class GslPlayerManager private constructor() {
    var app: Application? = null
        private set
    var hybridKey: String? = null
        private set
    var playerFactory: ExoMediaPlayerFactory? = null
        private set
    var host: String? = null
        private set
    var logEnable: Boolean = false
        private set

    fun init(application: Application, hybridKey: String?, factory: ExoMediaPlayerFactory) {
        app = application
        this.hybridKey = hybridKey
        playerFactory = factory
    }

    fun configHost(host: String?) {
        this.host = host
    }

    fun setLogEnable(enable: Boolean) {
        logEnable = enable
    }

    companion object {
        private val instance = GslPlayerManager()

        @JvmStatic
        fun getInstance(): GslPlayerManager = instance
    }
}
