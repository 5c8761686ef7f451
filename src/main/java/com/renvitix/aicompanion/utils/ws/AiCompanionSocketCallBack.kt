/*
 * Extends the connection-state hooks with one handler per push event, each given the WsPushMsg.
 * onJoinRoom and receiveHeartbeat have empty defaults, so implementers only need to override them
 * when they care.
 */
package com.renvitix.aicompanion.utils.ws

interface AiCompanionSocketCallBack : AiCompanionWsStateCallback {

    fun onPushEventStart(data: WsPushMsg)
    fun onPushEventPause(data: WsPushMsg)
    fun onPushEventProgressAlign(data: WsPushMsg)
    fun onPushEventDrag(data: WsPushMsg)
    fun onPushEventPlay(data: WsPushMsg)

    fun onJoinRoom(){}
    fun onPushEventJoin(data: WsPushMsg)

    fun receiveHeartbeat(){}
    fun onPushEventControlEnd(data: WsPushMsg)

    fun onPushEventIntertiveEnd(data: WsPushMsg)

    fun disconnectionLong()
}
