/*
 * Wraps one Android MediaPlayer as an IPlayerView that plays either a remote URL or a bundled
 * asset mp3, and reports back through an OnPlayerStatusListener with the constructor's tag.
 * Loading a source resets the player and calls prepareAsync, so playback does not start there; the
 * listener's onPrepared callback is the point where a caller can invoke play. destroy releases the
 * player and nulls it, and from then on the safe calls do nothing until reCreate or reLocalCreate
 * builds a new one. Player exceptions are logged rather than thrown, and a playback error reaches
 * the listener as completion with tag -1.
 */
package com.soldador.largeclasshomework.util

import android.media.AudioManager
import android.media.MediaPlayer

import com.soldador.axxolcomm.utils.ReportLog
import com.solvadex.base.GSBaseApplication
import com.brararel.player.IPlayerView
import com.brararel.player.OnPlayerStatusListener
import com.xs.utils.LogUtil

import java.io.IOException

class FollowReadPlayer(private var mTag: Int) : MediaPlayer.OnBufferingUpdateListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
    MediaPlayer.OnErrorListener,
    IPlayerView {
    private val TAG = "lcHomework_作业跟读FollowReadPlayer"
    /**
     * Null after destroy; reCreate and reLocalCreate rebuild it through createPlay before loading
     * a new source.
     */
    private var mMediaPlayer: MediaPlayer? = null
    private var mOnPlayerStatusListener: OnPlayerStatusListener? = null

    init {
        createPlay()
    }

    /**
     * Registers this object as the player's buffering, prepared, completion and error listener, so
     * this one instance receives every player event; any exception is only logged.
     */
    private fun createPlay() {
        try {
            mMediaPlayer = MediaPlayer()
            mMediaPlayer?.apply {
                setAudioStreamType(AudioManager.STREAM_MUSIC)
                setOnBufferingUpdateListener(this@FollowReadPlayer)
                setOnPreparedListener(this@FollowReadPlayer)
                setOnCompletionListener(this@FollowReadPlayer)
                setOnErrorListener(this@FollowReadPlayer)
            }
        } catch (e: Exception) {
            ReportLog.log(TAG, "createPlay,e=" + e.toString())
        }
    }

    override fun withUrl(url: String) {
        try {
            // reset returns the player to the idle state that setDataSource requires, so a player
            // that already held a source can load another one.
            mMediaPlayer?.reset()
            mMediaPlayer?.setDataSource(url)
            mMediaPlayer?.prepareAsync()
        } catch (e: IllegalArgumentException) {
            ReportLog.log(TAG, "withUrl,e=" + e.toString())
        } catch (e: SecurityException) {
            ReportLog.log(TAG, "withUrl,e=" + e.toString())
        } catch (e: IllegalStateException) {
            ReportLog.log(TAG, "withUrl,e=" + e.toString())
        } catch (e: IOException) {
            ReportLog.log(TAG, "withUrl,e=" + e.toString())
        } catch (e: Exception) {
            ReportLog.log(TAG, "withUrl,e=" + e.toString())
        }
    }

    fun withlocalUrl(url: String) {
        mMediaPlayer?.apply {
            // The name is resolved inside the app assets, so "ding" opens audio/ding.mp3; a
            // missing asset makes openFd throw IOException, which is logged below and leaves
            // nothing to play.
            val fileName = "audio/$url.mp3"

            try {
                val assetManager = GSBaseApplication.getApplication()
                    .assets

                val assetFileDescriptor = assetManager.openFd(fileName)

                // Any current playback is stopped and cleared before the new source is set; the
                // descriptor's offset and length select this file within the asset package.
                stop()
                reset()
                setDataSource(
                    assetFileDescriptor.fileDescriptor,
                    assetFileDescriptor.startOffset,
                    assetFileDescriptor.length
                )
                prepareAsync()
                assetFileDescriptor.close()
            } catch (e: IllegalArgumentException) {
                ReportLog.log(TAG, "withlocalUrl,e=" + e.toString())
            } catch (e: SecurityException) {
                ReportLog.log(TAG, "withlocalUrl,e=" + e.toString())
            } catch (e: IllegalStateException) {
                ReportLog.log(TAG, "withlocalUrl,e=" + e.toString())
            } catch (e: IOException) {
                ReportLog.log(TAG, "withlocalUrl,e=" + e.toString())
            } catch (e: Exception) {
                ReportLog.log(TAG, "withlocalUrl,e=" + e.toString())
            }
        }
    }

    override fun play() {
        try {
            ReportLog.log(TAG, "play,start前")
            mMediaPlayer?.start()
            ReportLog.log(TAG, "play,start后")
        } catch (e: Exception) {
            ReportLog.log(TAG, e.toString())
        }
    }

    override fun isPlaying(): Boolean {
        return try {
            mMediaPlayer?.isPlaying ?: false
        } catch (e: Exception) {
            ReportLog.log(TAG, "isPlaying,e=" + e.toString())
            true
        }
    }

    override fun pause() {
        try {
            mMediaPlayer?.pause()
        } catch (e: Exception) {
            ReportLog.log(TAG, "pause,e=" + e.toString())
        }
    }

    override fun stop() {
        // Pausing and stopping each catch their own exceptions, so the stop still runs if the
        // pause fails.
        pause()
        try {
            mMediaPlayer?.stop()
        } catch (e: Exception) {
            ReportLog.log(TAG, "stop,e=" + e.toString())
        }
    }

    override fun destroy() {
        try {
            ReportLog.log(TAG, "destro前")
            mMediaPlayer?.stop()
            mMediaPlayer?.release()
            mMediaPlayer = null
            ReportLog.log(TAG, "destroy后")
        } catch (e: Exception) {
            ReportLog.log(TAG, "destroy,e=" + e.toString())
        }
    }

    /**
     * Builds a player only when destroy has cleared it, then loads the URL; playback still waits
     * for onPrepared.
     */
    override fun reCreate(url: String) {
        if (mMediaPlayer == null) {
            createPlay()
        }
        withUrl(url)
    }

    fun reLocalCreate(url: String) {
        if (mMediaPlayer == null) {
            createPlay()
        }
        withlocalUrl(url)
    }

    override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {

    }

    override fun onPrepared(mp: MediaPlayer) {
        mOnPlayerStatusListener?.onPrepared(mTag)
    }

    override fun onCompletion(mp: MediaPlayer) {
        mOnPlayerStatusListener?.onCompletion(mTag)
    }

    override fun setOnPlayerStatusListener(onPlayerStatusListener: OnPlayerStatusListener) {
        mOnPlayerStatusListener = onPlayerStatusListener
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion;
     * the listener gets onCompletion with -1 instead of mTag.
     */
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        LogUtil.d("FollowReadPlayer", "音频资源错误,what=$what,extra=$extra")
        mOnPlayerStatusListener?.onCompletion(-1)
        return true
    }
}
