package com.velnevio.a91edu.view

import com.velnevio.im.mqtt.entities.Message
import com.velnevio.im.mqtt.entities.User
import com.velnevio.videolibrary.presenter.views.BaseView

/**
 * What the class chat (PlayerPresenter) tells the room screen.
 */
interface PlayerView : BaseView {
    fun onConnected(code: Int)

    fun onLiveStatus(status: String?)

    fun onUserLogin(user: User?)

    fun onUserLogout(user: User?)

    fun onChangeUserProp(gold: Int, progress: Int)

    fun onKickOut()

    fun onWithdrewText(s: String?)

    fun onBarrageStatus(status: String?)

    fun onGetHistory(messages: MutableList<Message>?)

    fun onTextMessage(msg: Message?)

    fun onCustomMessage(msg: Message?)

    fun onForbidden(isForbidden: Boolean)
}
