/*
 * Holds one user's profile fields on top of JsonBean, and sendMessageTo hands a Cmd addressed to
 * this user alone to MsgMediator.
 */
package io.agora.sdk.bean.user

import io.agora.sdk.bean.JsonBean
import io.agora.sdk.bean.msg.Cmd
import io.agora.sdk.mediator.MsgMediator

/**
 * 用户数据类
 */
open class User(
    var userId: Int,
    var name: String,
    var gender: Int = 0,
    var profile: String = "",
    var deviceId: String = "0",
    var id : Int = 0
) : JsonBean() {
    /**
     * 用于一对一消息传输
     */
    fun sendMessageTo(cmd : Cmd) {
        MsgMediator.sendMessageToPeer(this, cmd)
    }
}
