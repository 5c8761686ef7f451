package io.agora.sdk.mediator

import io.agora.sdk.RtmManager
import io.agora.sdk.bean.msg.Cmd
import io.agora.sdk.bean.user.User

/**
 * 一对一消息：指令以 JSON 发给该用户。
 */
object MsgMediator {
    @JvmStatic
    fun sendMessageToPeer(user: User, cmd: Cmd) {
        RtmManager.instance().sendMessageToPeer(user.userId.toString(), cmd.toJsonString())
    }
}
