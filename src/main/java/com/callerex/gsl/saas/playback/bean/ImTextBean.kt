package com.callerex.gsl.saas.playback.bean

/**
 * 回放中聊天信令（2020201）的消息体
 */
class ImTextBean {
    var text: String = ""
}
