package com.callerex.gaosil.player.library_player_exo

import android.content.Context
import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * 录播播放器的 ExoPlayer 工厂
 */
class ExoMediaPlayerFactory private constructor() {
    /** 录播视图（GslVideoView）用的播放器 */
    fun createPlayer(context: Context): SimpleExoPlayer = SimpleExoPlayer.Builder(context).build()

    companion object {
        @JvmStatic
        fun create(): ExoMediaPlayerFactory = ExoMediaPlayerFactory()
    }
}
