/*
 * Plays audio for JS through two separate paths. Named clips go to a lazily created NavPlayer,
 * which is started from onPrepared and may loop. URLs go to a lazily created MediaPlayer, whose
 * prepare, completion and error events report status codes to the most recent JS callback.
 * Activity lifecycle hooks tie the two together: pause halts both players, resume restarts only a
 * looping named clip, and destroy releases both.
 */
package com.soldador.weex.module

import android.media.AudioManager
import android.media.MediaPlayer
import com.alibaba.fastjson.JSONObject
import com.soldador.weex.util.JSMethod
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.solvadex.utils.LOGGER
import com.brararel.player.NavPlayer
import com.brararel.player.OnPlayerStatusListener

class AXXAudioModule : AXXBaseModule(), OnPlayerStatusListener, MediaPlayer.OnCompletionListener, MediaPlayer
.OnPreparedListener, MediaPlayer.OnErrorListener {

    override fun getModuleName(): String {
        return "audio"
    }

    // Completion of a NavPlayer clip is ignored, so nothing is reported to JS for named clips.
    override fun onCompletion(tag: Int) {

    }

    private var mIPlayerView: NavPlayer? = null
    private var mMediaPlayer: MediaPlayer? = null
    // Set only from a play request's "loop" flag and cleared by stop and destroy; onActivityResume
    // checks it before restarting playback.
    private var mLoop = false
    // Holds the callback of the latest gsPlayOnLineAudio call, so a later call replaces it and
    // status codes reach only the newest caller.
    private var mCallBack: CallBackFunction? = null

    @JSMethod(uiThread = true)
    fun gsPlayAudio(params: String?, callbackId: String?) {
        // Created on first use and reused by every later named-clip request.
        if (mIPlayerView == null) {
            mIPlayerView = NavPlayer(0)
        }
        try {
            val json = JSONObject.parseObject(params)

            mIPlayerView?.setOnPlayerStatusListener(this)

            // If "loop" is missing, mLoop is reset to false so a loop request from an earlier clip
            // does not affect resume handling.
            if (json.containsKey("loop")) {
                mLoop = json.getBoolean("loop")

                mIPlayerView?.reCreate(json.getString("name"), json.getBoolean("loop"))
            } else {
                mLoop = false

                mIPlayerView?.reCreate(json.getString("name"), false)
            }
        } catch (e: Exception) {
            LOGGER.log(e)
        }
    }

    // Starts playback only when not already playing, so a repeated prepare does not restart the
    // clip.
    override fun onPrepared(tag: Int) {
        if (mIPlayerView?.isPlaying == false) {
            mIPlayerView?.play()
        }
    }

    @JSMethod(uiThread = true)
    fun gsStopAudio(params: String?, callbackId: String?) {
        // Cleared before pausing so that onActivityResume will not start the clip again.
        mLoop = false
        if (mIPlayerView?.isPlaying == true) {
            mIPlayerView?.pause()
        }
    }

    @JSMethod
    fun gsPlayOnLineAudio(params: String?, callback: CallBackFunction?) {
        mCallBack = callback
        // Built once, with this module registered for prepare, completion and error events.
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer()
            mMediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mMediaPlayer?.setOnPreparedListener(this)
            mMediaPlayer?.setOnCompletionListener(this)
            mMediaPlayer?.setOnErrorListener(this)
        }

        try {
            val json = JSONObject.parseObject(params)
            // Resetting returns the player to the idle state, which setDataSource requires even
            // when a previous URL is still playing or prepared.
            mMediaPlayer?.reset()
            mMediaPlayer?.setDataSource(json.getString("url"))
            mMediaPlayer?.prepareAsync() // prepare自动播放
        } catch (e: Exception) {
            LOGGER.log(e)
        }
    }

    @JSMethod
    fun gsPauseOnLineAudio() {
        try {
            val json = JSONObject()
            // Code "2" reports a stop; the listeners below send "1" for completion and "0" for
            // error.
            json["code"] = "2"
            mCallBack?.onCallBack(json)

            mMediaPlayer?.stop()
            mMediaPlayer?.reset()
        } catch (e: Exception) {
            LOGGER.log(e)
        }

    }

    override fun onPrepared(mp: MediaPlayer) {
        if (mMediaPlayer?.isPlaying == false) {
            try {
                mMediaPlayer?.start()
            } catch (e: Exception) {
                LOGGER.log(e)
            }
        }
    }

    override fun onCompletion(mp: MediaPlayer) {
        val json = JSONObject()
        json["code"] = "1"
        mCallBack?.onCallBack(json)
    }

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        val json = JSONObject()
        json["code"] = "0"
        mCallBack?.onCallBack(json)
        // Returning false means the error is unhandled, so MediaPlayer then also calls
        // onCompletion and JS receives "0" followed by "1".
        return false
    }

    override fun onActivityResume() {
        super.onActivityResume()
        // Only a clip requested with loop true is restarted when the activity comes back.
        if (mLoop) {
            if (mIPlayerView?.isPlaying == false) {
                mIPlayerView?.play()
            }
        }
    }

    override fun onActivityPause() {
        super.onActivityPause()
        if (mIPlayerView?.isPlaying == true) {
            mIPlayerView?.pause()
        }

        // 切后台的时候也停止音频
        gsPauseOnLineAudio()
    }

    override fun onActivityDestroy() {
        super.onActivityDestroy()
        mLoop = false
        mIPlayerView?.destroy()
        try {
            mMediaPlayer?.stop()
            mMediaPlayer?.release()

            // Nulling the field makes the next gsPlayOnLineAudio build and configure a new player.
            mMediaPlayer = null
        } catch (e: Exception) {
            LOGGER.log(e)
        }

    }
}
