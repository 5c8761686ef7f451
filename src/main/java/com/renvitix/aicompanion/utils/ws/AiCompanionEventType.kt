/*
 * Holds the string constants for websocket traffic: the push path, the action paths for login,
 * heartbeat, joining a room and sending to a user, and event key strings such as START and PAUSE.
 */
package com.renvitix.aicompanion.utils.ws

import java.io.Serializable

object AiCompanionEventType : Serializable {

    const val WS_PUSH = "/aibx/push"


    const val WS_LOGIN = "action/base/login"                    //登录验证
    const val WS_HEARTBEAT = "action/base/heartBeat"            //websocket 心跳接口
    const val WS_JOIN_ROOM = "action/base/join"                 //加入房间

    const val SEND_2_SUPERINTENDENT = "action/common/sendToUser"    // 发送给班主任


    const val WS_EVENT_KEY_START = "START"
    const val WS_EVENT_KEY_PAUSE = "PAUSE"
    const val WS_EVENT_KEY_PROGRESS_ALIGN = "PROGRESS_ALIGN"  // 进度对齐
    const val WS_EVENT_KEY_DRAG = "DRAG"                // 拖动进度
    const val WS_EVENT_KEY_PLAY = "PLAY"

    const val WS_EVENT_KEY_INTERTIVE_END = "INTERTIVE_END"   // 互动结束
    const val WS_EVENT_KEY_JOIN = "JOIN"                        //加入房间
    const val WS_EVENT_KEY_CONTROL_END = "CONTROL_END"          // 控制结束


    /**
     * Unlike the entries above, these two request paths are var rather than const, so they can be
     * reassigned at runtime.
     */
    var getWsToken = "ai/accompany/ws/token"  //获取 websocket token
    var getWsUrl = "ai/accompany/ws/url"      //获取 websocket url

}
