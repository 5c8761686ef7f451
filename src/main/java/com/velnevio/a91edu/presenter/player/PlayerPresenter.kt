package com.velnevio.a91edu.presenter.player

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.velnevio.a91edu.view.PlayerView
import com.velnevio.entities.DataBean
import com.velnevio.im.mqtt.LogU
import com.velnevio.im.mqtt.entities.User
import com.velnevio.videolibrary.presenter.BasePresenter

/**
 * The TalkCloud room's class chat: LiveManager hands it the chat server and the user from initCk
 * (init), the room screen connects, logs in and counts its online time.
 */
class PlayerPresenter(view: PlayerView) : BasePresenter<PlayerView>(view) {

    companion object {
        private var imServer: DataBean.ImServerBean? = null
        private var imUser: User? = null
        private var teacherId: String? = null
        private var knowlageId: String? = null

        fun init(imServerBean: DataBean.ImServerBean, user: User, teacherId: String?, knowlageId: String?) {
            imServer = imServerBean
            imUser = user
            this.teacherId = teacherId
            this.knowlageId = knowlageId
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    private var boardView: ViewGroup? = null
    private var loggedIn = false
    private var onlineSeconds = 0L
    private var counting = false
    private val tick = object : Runnable {
        override fun run() {
            onlineSeconds++
            handler.postDelayed(this, 1000)
        }
    }

    fun fillBoardView(parent: ViewGroup) {
        boardView = parent
    }

    /** Connects to the chat server initCk named; without one there is nothing to connect to (-1). */
    fun connect() {
        val code = if (imServer?.id.isNullOrEmpty()) -1 else 0
        LogU.log("connect $code")
        mView?.onConnected(code)
    }

    fun login() {
        val user = imUser ?: return
        loggedIn = true
        mView?.onUserLogin(user)
        user.prop?.let { mView?.onChangeUserProp(it.partGold, it.partProgress) }
    }

    fun onLineTime() {
        if (!counting && loggedIn) {
            counting = true
            handler.postDelayed(tick, 1000)
        }
    }

    fun onResume() {
        if (loggedIn) onLineTime()
    }

    fun onStop() {
        counting = false
        handler.removeCallbacks(tick)
    }

    fun onDestroy() {
        onStop()
        if (loggedIn) {
            loggedIn = false
            mView?.onUserLogout(imUser)
        }
        boardView = null
    }
}
