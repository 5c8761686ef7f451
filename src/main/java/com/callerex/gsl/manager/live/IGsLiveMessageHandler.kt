package com.callerex.gsl.manager.live

import com.callerex.gsl.manager.room.beans.GslTrophyData
import org.json.JSONException

/**
 * 直播（实时流）信令消息处理器
 */
interface IGsLiveMessageHandler {
    /**
     * 处理同意上麦
     */
    fun onAgreeMessage()

    /**
     * 处理邀请上麦
     */
    fun onInviteMessage()

    /**
     * 处理停止上麦
     */
    fun onStopMessage()

    /**
     * 设置 手上麦状态
     */
    fun onHandStatus(handStatus:Int){}

    /**
     * 历史类型：收到飞豆发送的消息，下发给端上的直播间内容：
     * scene-1 框中出现
     * {$user_nickname} 送出飞豆
     * scene-2 框中出现
     * $content
     *
     */
    fun onSendTrophyData(data:GslTrophyData){}

    /**
     * 下发接口列表((展开/收起)数据，跑车位置，数量等信息)
     */
    @Throws(JSONException::class)
    fun onShowOrHideTrophyList(originalMessage: String){}
}
