package com.callerex.gsl.gsl_saas.utils

import android.content.Context
import android.media.MediaPlayer

/**
 * 播放 assets 里的短音效，新的一段会停掉上一段
 */
class GslShortMusicPlayManager private constructor() {
    private var player: MediaPlayer? = null

    fun playSound(context: Context, assetPath: String) {
        release()
        try {
            val fd = context.assets.openFd(assetPath)
            player = MediaPlayer()
            player?.apply {
                try {
                    setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
                } finally {
                    fd.close()
                }
                setOnCompletionListener { release() }
                prepare()
                start()
            }
        } catch (e: Exception) {
            GslSaasLog.e(e)
            release()
        }
    }

    fun release() {
        player?.release()
        player = null
    }

    companion object {
        private val shared by lazy { GslShortMusicPlayManager() }

        @JvmStatic
        fun getInstance() = shared
    }
}
