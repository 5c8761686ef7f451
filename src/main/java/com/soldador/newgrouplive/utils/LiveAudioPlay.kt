package com.soldador.newgrouplive.utils

import android.content.Context
import android.media.MediaPlayer

/** Plays one of the room's sounds from res/raw; a new sound stops the one playing. */
class LiveAudioPlay {

    private var player: MediaPlayer? = null

    fun playFromRawAudioFile(context: Context?, resId: Int, listener: MediaPlayer.OnCompletionListener? = null) {
        context ?: return
        stopPlay()
        player = MediaPlayer.create(context, resId)?.apply {
            setOnCompletionListener(listener ?: MediaPlayer.OnCompletionListener { stopPlay() })
            start()
        }
    }

    fun stopPlay() {
        player?.release()
        player = null
    }
}
