package com.callerex.gaosil.player.library_player_exo

/**
 * 录播播放器的 ExoPlayer 工厂
 */
class ExoMediaPlayerFactory private constructor() {
    companion object {
        @JvmStatic
        fun create(): ExoMediaPlayerFactory = ExoMediaPlayerFactory()
    }
}
